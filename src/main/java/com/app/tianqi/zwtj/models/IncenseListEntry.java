/*
 * Holds a reply whose content is a top-level list of items. Each item has ids, a name, a
 * description, two image urls and a cat list of options carrying an id, a price and a duration.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 上香：香、灯等供品列表
 */
public class IncenseListEntry {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String cid;
        private String shop_name;
        private String desc;
        /**
         * detail_img and shop_img are two separate image urls kept side by side; neither falls
         * back to the other.
         */
        private String detail_img;
        private String shop_img;
        /**
         * cat is null, not empty, when the reply omits it, so loops over it need a guard.
         */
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

        public String getDesc() {
            return desc;
        }

        public String getDetail_img() {
            return detail_img;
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
             * price and duration are strings, and this CatBean has no shopid or vip_price, unlike
             * the CatBean in FscyEntry.
             */
            private String price;
            private String duration;

            public String getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }

            public String getDuration() {
                return duration;
            }
        }
    }
}
