/*
 * Read-only model of a price after a coupon: the deducted amount and the resulting amount, both
 * strings that need parsing before arithmetic.
 */
package com.app.tianqi.zwtj.models;

/** 使用卡券后的价格 */
public class CalculateEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String deduction_money;
        private String money;

        public String getDeduction_money() {
            return deduction_money;
        }

        public String getMoney() {
            return money;
        }
    }
}
