/*
 * Holds the points store home page: a coupon list, the points balance in fate, and a shop list.
 * Coupons and shop items are read-only except for the coupon display name, which has a setter so a
 * caller can replace that label after the data arrives. Every price, type and amount is a string,
 * so any comparison or sum needs parsing first.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 灵豆商城首页：卡券与商品
 */
public class ShareStoreEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<CouponBean> coupon;
        private String fate;
        private List<ShoplistBean> shoplist;

        public List<CouponBean> getCoupon() {
            return coupon;
        }

        public String getFate() {
            return fate;
        }

        public List<ShoplistBean> getShoplist() {
            return shoplist;
        }

        /**
         * Carries three price strings, price, deduction_price and full_price; this class does no
         * arithmetic between them.
         */
        public static class CouponBean {
            private String id;
            private String price;
            private String deduction_price;
            private String name;
            private String type;
            private String full_price;
            private String desc;
            /**
             * The only field in this file with a setter, so it may hold a value set by the app
             * rather than the one received.
             */
            private String showname;

            public String getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }

            public String getDeduction_price() {
                return deduction_price;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getFull_price() {
                return full_price;
            }

            public String getDesc() {
                return desc;
            }

            public String getShowname() {
                return showname;
            }

            /**
             * Overwrites showname in place, so every holder of this coupon object sees the change.
             */
            public void setShowname(String showname) {
                this.showname = showname;
            }
        }

        /**
         * Distinct from ShopListEntry.ContentBean.ShoplistBean: it has fewer fields, no setters
         * and is not Serializable, so it cannot be passed where that type is expected.
         */
        public static class ShoplistBean {
            private String id;
            private String name;
            private String price;
            private String servertype;
            private String bucket_type;
            private String img_url;
            private String type;
            private String desc;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getServertype() {
                return servertype;
            }

            public String getBucket_type() {
                return bucket_type;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getType() {
                return type;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
