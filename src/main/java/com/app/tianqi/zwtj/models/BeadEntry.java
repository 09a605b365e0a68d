/*
 * Read-only model of today's bead count and the total bead count, both held as strings inside
 * content.
 */
package com.app.tianqi.zwtj.models;

/**
 * 念佛：今日与总计念佛次数
 */
public class BeadEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String current_bead;
        private String all_bead;

        public String getCurrent_bead() {
            return current_bead;
        }

        public String getAll_bead() {
            return all_bead;
        }
    }
}
