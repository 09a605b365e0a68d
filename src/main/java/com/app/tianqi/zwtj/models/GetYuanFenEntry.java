/*
 * Wraps one integral balance string under content; callers must parse it and expect null when it
 * is absent.
 */
package com.app.tianqi.zwtj.models;

/** 文化分余额 */
public class GetYuanFenEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String integral;

        public String getIntegral() {
            return integral;
        }
    }
}
