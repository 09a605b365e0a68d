/*
 * Holds the reply with the nearest suitable time, a single btime String under content that is
 * returned without parsing.
 */
package com.app.tianqi.zwtj.models;

/** 最近合适的布置时间 */
public class ZjfaEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String btime;

        public String getBtime() {
            return btime;
        }
    }
}
