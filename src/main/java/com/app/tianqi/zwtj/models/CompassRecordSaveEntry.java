/*
 * Holds the reply to a save, whose content carries one rid and one rname as strings; each reads
 * null when absent.
 */
package com.app.tianqi.zwtj.models;

/**
 * 罗盘：保存风水记录的结果
 */
public class CompassRecordSaveEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String rid;
        private String rname;

        public String getRid() {
            return rid;
        }

        public String getRname() {
            return rname;
        }
    }
}
