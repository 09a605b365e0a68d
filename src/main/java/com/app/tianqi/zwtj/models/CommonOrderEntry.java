/*
 * Read-only model of payment data for an order. payinfo is a single string for one channel. wxinfo
 * nests the other channel's fields: appid, merchant id, prepay id, nonce and sign. timestamp and
 * pay_time strings sit beside them. Any of these stays null when the response omits it, so callers
 * should null-check wxinfo before reading its fields.
 */
package com.app.tianqi.zwtj.models;

/** 订单支付信息（支付宝、微信） */
public class CommonOrderEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String payinfo;
        private WxinfoBean wxinfo;
        private String timestamp;
        private String pay_time;

        public String getPayinfo() {
            return payinfo;
        }

        public WxinfoBean getWxinfo() {
            return wxinfo;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPay_time() {
            return pay_time;
        }

        public static class WxinfoBean {
            private String appid;
            private String mch_id;
            private String prepay_id;
            private String nonce_str;
            /**
             * A value supplied by the response; no signing is done in this class.
             */
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getMch_id() {
                return mch_id;
            }

            public String getPrepay_id() {
                return prepay_id;
            }

            public String getNonce_str() {
                return nonce_str;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
