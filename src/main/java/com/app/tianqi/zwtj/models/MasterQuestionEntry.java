/*
 * One ContentBean carries a desc string and a list of ListBean options. Each option has id, name,
 * price and currency_type strings, read through getters only.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 向老师提问的问题类型 */
public class MasterQuestionEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String desc;
        private List<ListBean> list;

        public String getDesc() {
            return desc;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String name;
            /**
             * price and currency_type are both strings, so showing a charge means reading both
             * fields and parsing price before any use.
             */
            private String price;
            private String currency_type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getCurrency_type() {
                return currency_type;
            }
        }
    }
}
