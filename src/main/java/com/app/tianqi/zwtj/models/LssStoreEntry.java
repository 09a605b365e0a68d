/*
 * The root is a list of ContentBean items. Each has id, cid, shop_name and shop_img, plus a cat
 * list of id and price pairs. All fields are strings read through getters, with no setters.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 放生：放生物品列表
 */
public class LssStoreEntry {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String cid;
        private String shop_name;
        private String shop_img;
        private List<CatBean> cat;

        public String getId() {
            return id;
        }

        public String getCid() {
            return cid;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_img() {
            return shop_img;
        }

        public List<CatBean> getCat() {
            return cat;
        }

        public static class CatBean {
            private String id;
            /**
             * price is a string, so it must be parsed before any arithmetic. A missing cat list
             * leaves getCat returning null rather than an empty list.
             */
            private String price;

            public String getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
