/*
 * Read-only model for browsing one pass of copied characters: a list of strings plus path, name,
 * num, ratio, datestr and bicon. All scalar fields are strings. The list stays null when absent,
 * so check it before iterating.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 抄经：浏览一遍抄写的字图
 */
public class BookSanEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<String> list;
        private String path;
        private String name;
        private String num;
        private String ratio;
        private String datestr;
        private String bicon;

        public List<String> getList() {
            return list;
        }

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getRatio() {
            return ratio;
        }

        public String getDatestr() {
            return datestr;
        }

        public String getBicon() {
            return bicon;
        }
    }
}
