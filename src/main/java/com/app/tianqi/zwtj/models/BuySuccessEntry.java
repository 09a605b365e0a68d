/*
 * Read-only model of an order result: an int code, 0 when absent, and the order number string.
 */
package com.app.tianqi.zwtj.models;

/** 下单结果 */
public class BuySuccessEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private int code;
        private String ordernum;

        public int getCode() {
            return code;
        }

        public String getOrdernum() {
            return ordernum;
        }
    }
}
