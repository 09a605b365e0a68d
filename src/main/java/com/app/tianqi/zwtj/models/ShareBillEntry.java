/*
 * Holds a points bill. It has three totals, fate, income and inout, and an account list whose
 * entries each have a time, a description, a type and a value, all strings.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 灵豆账单：收支汇总与明细
 */
public class ShareBillEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String fate;
        private String income;
        private String inout;
        /**
         * May be null or empty; getAccount returns this same list, not a copy.
         */
        private List<AccountBean> account;

        public String getFate() {
            return fate;
        }

        public String getIncome() {
            return income;
        }

        public String getInout() {
            return inout;
        }

        public List<AccountBean> getAccount() {
            return account;
        }

        public static class AccountBean {
            private String add_time;
            private String desc;
            /**
             * The type is text; how a caller tells one kind of entry from another rests on this
             * string, and nothing here checks it.
             */
            private String type;
            private String value;

            public String getAdd_time() {
                return add_time;
            }

            public String getDesc() {
                return desc;
            }

            public String getType() {
                return type;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
