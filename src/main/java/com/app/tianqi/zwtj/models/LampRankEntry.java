package com.app.tianqi.zwtj.models;

import java.util.List;

/** 我的供灯列表 */
public class LampRankEntry {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String add_time;
        private String period;
        private String wish_desc;
        private String wish_count;
        private String shop_img;
        private String is_past;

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
    }
}
