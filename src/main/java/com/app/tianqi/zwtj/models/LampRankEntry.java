/*
 * The root is a list of flat ContentBean rows. Each row is a set of string fields with getters and
 * no setters, so values arrive only reflectively and absent ones read null.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 祈福灯与许愿牌的列表：愿文、祝福数、点灯时间、有效天数、灯图、是否已过期，以及许愿人和我是否已祝福 */
public class LampRankEntry {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String add_time;
        /**
         * period, wish_count and is_past are strings even where they hold counts or flags, so
         * callers must parse or compare them as text and handle null first.
         */
        private String period;
        private String wish_desc;
        private String wish_count;
        private String shop_img;
        private String is_past;
        private String id;
        private String username;
        private String headicon;
        private String isbless;

        public String getAdd_time() {
            return add_time;
        }

        public String getPeriod() {
            return period;
        }

        public String getWish_desc() {
            return wish_desc;
        }

        public String getWish_count() {
            return wish_count;
        }

        public String getShop_img() {
            return shop_img;
        }

        public String getIs_past() {
            return is_past;
        }

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadicon() {
            return headicon;
        }

        public String getIsbless() {
            return isbless;
        }
    }
}
