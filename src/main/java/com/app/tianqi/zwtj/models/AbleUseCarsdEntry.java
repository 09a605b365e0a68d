/*
 * Read-only model of an available-coupons response. content holds a coupon count and a coupon
 * list, and each coupon has an id, name, two amounts, an expiry, a description, an int status and
 * a type. No field is assigned in this code, so all values come from deserializing the response.
 * Missing strings and lists stay null, and missing ints read 0.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 可用卡券（数量与列表） */
public class AbleUseCarsdEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * A separate field that is not computed from couponlist, so it can differ from the list
         * size.
         */
        private int couponnum;
        private List<CouponlistBean> couponlist;

        public int getCouponnum() {
            return couponnum;
        }

        public List<CouponlistBean> getCouponlist() {
            return couponlist;
        }

        public static class CouponlistBean {
            private String id;
            private String name;
            /**
             * Both amounts are strings and must be parsed before any arithmetic.
             */
            private String deduction_price;
            private String full_price;
            private String past_time;
            private String desc;
            /**
             * The only int on a coupon, so an absent status reads 0 rather than null.
             */
            private int status;
            private String type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDeduction_price() {
                return deduction_price;
            }

            public String getFull_price() {
                return full_price;
            }

            public String getPast_time() {
                return past_time;
            }

            public String getDesc() {
                return desc;
            }

            public int getStatus() {
                return status;
            }

            public String getType() {
                return type;
            }
        }
    }
}
