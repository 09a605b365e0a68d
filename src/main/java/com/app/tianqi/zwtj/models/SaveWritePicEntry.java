/*
 * Reports progress after one character is saved: a finish flag, a count, a current position and a
 * ratio, all as strings.
 */
package com.app.tianqi.zwtj.models;

/**
 * 抄经：保存一个字后的进度
 */
public class SaveWritePicEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String finish;
        private String fnum;
        private String curpos;
        /**
         * The ratio is text, so a caller that draws progress must parse it and guard against empty
         * input.
         */
        private String ratio;

        public String getFinish() {
            return finish;
        }

        public String getFnum() {
            return fnum;
        }

        public String getCurpos() {
            return curpos;
        }

        public String getRatio() {
            return ratio;
        }
    }
}
