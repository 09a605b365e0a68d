/*
 * Read-only model of the current copying page. curpos, msg, ratio and rid are strings, while
 * allpos is an int. An absent allpos therefore reads 0, but the strings read null.
 */
package com.app.tianqi.zwtj.models;

/**
 * 抄经：当前抄写页（经文、进度）
 */
public class BookHomeEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String curpos;
        private String msg;
        private String ratio;
        private String rid;
        private int allpos;

        public String getCurpos() {
            return curpos;
        }

        public String getMsg() {
            return msg;
        }

        public String getRatio() {
            return ratio;
        }

        public String getRid() {
            return rid;
        }

        public int getAllpos() {
            return allpos;
        }
    }
}
