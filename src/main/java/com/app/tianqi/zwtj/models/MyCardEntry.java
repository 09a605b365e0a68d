/*
 * The root is a list of ContentBean cards. Each is a flat set of strings for name, type, two price
 * fields, past_time and desc, with getters only.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 我的卡券 */
public class MyCardEntry {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String name;
        private String type;
        /**
         * deduction_price and full_price are strings, so comparing an amount to full_price or
         * subtracting deduction_price needs parsing by the caller first.
         */
        private String deduction_price;
        private String full_price;
        private String past_time;
        private String desc;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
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
    }
}
