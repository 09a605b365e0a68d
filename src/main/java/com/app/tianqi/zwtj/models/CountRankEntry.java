/*
 * Holds a ranking whose content is a top-level list, not a wrapper object, with each entry giving
 * a rank, user fields and a count.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 按次数的排行榜（念佛、放生）：名次、用户、次数
 */
public class CountRankEntry {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * rank and num stay strings, so sorting or arithmetic on them needs parsing first; null or
         * non-numeric text is not rejected here.
         */
        private String rank;
        private String uid;
        private String username;
        private String headicon;
        private String num;

        public String getRank() {
            return rank;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadicon() {
            return headicon;
        }

        public String getNum() {
            return num;
        }
    }
}
