/*
 * Holds the VIP price reply: content gives vipmoney and title as Strings, so the price must be
 * parsed before any arithmetic.
 */
package com.app.tianqi.zwtj.models;

/** VIP价格 */
public class VipPriceEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String vipmoney;
        private String title;

        public String getVipmoney() {
            return vipmoney;
        }

        public String getTitle() {
            return title;
        }
    }
}
