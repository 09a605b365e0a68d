/*
 * Holds the VIP upgrade order reply: content gives code and ordernum, both as Strings, so the code
 * is compared as text.
 */
package com.app.tianqi.zwtj.models;

/** 升级VIP下单结果 */
public class UpVipEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String code;
        private String ordernum;

        public String getCode() {
            return code;
        }

        public String getOrdernum() {
            return ordernum;
        }
    }
}
