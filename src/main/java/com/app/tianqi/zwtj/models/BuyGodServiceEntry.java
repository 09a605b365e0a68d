/*
 * Read-only model of an order result: code, order number and description as strings, plus an int
 * status that reads 0 when missing. code is a string here, whereas BuySuccessEntry holds it as an
 * int.
 */
package com.app.tianqi.zwtj.models;

/** 购买老师服务、提问的下单结果 */
public class BuyGodServiceEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String code;
        private String ordernum;
        private int status;
        private String desc;

        public String getCode() {
            return code;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public int getStatus() {
            return status;
        }

        public String getDesc() {
            return desc;
        }
    }
}
