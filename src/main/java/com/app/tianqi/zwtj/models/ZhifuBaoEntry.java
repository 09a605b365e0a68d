/*
 * Holds the Alipay reply, whose content carries a single payinfo String that this class neither
 * parses nor checks.
 */
package com.app.tianqi.zwtj.models;

/** 支付宝支付信息 */
public class ZhifuBaoEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String payinfo;

        public String getPayinfo() {
            return payinfo;
        }
    }
}
