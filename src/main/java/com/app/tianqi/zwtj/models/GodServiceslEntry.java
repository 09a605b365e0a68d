/*
 * Holds a detail reply whose content carries an attention string, a catelist of service entries
 * and a masterinfo bean. Unlike most read-only beans here, attention and each entry's orderstatus
 * have setters, so these values can change in memory after loading. CustomGodEntry stores a
 * reference to one CatelistBean as its service payload, so an orderstatus change made through
 * either holder is seen by both.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 老师详情：服务列表 */
public class GodServiceslEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String attention;
        private List<CatelistBean> catelist;
        private MasterinfoBean masterinfo;

        public String getAttention() {
            return attention;
        }

        /**
         * Setting attention changes only this object; nothing here sends the new value anywhere.
         */
        public void setAttention(String attention) {
            this.attention = attention;
        }

        public List<CatelistBean> getCatelist() {
            return catelist;
        }

        public MasterinfoBean getMasterinfo() {
            return masterinfo;
        }

        public static class CatelistBean {
            private String cid;
            private String mid;
            /**
             * orderstatus is the only CatelistBean field with a setter, so an entry's order state
             * can be updated in place while price, name and the rest stay as received.
             */
            private String orderstatus;
            /**
             * currency_type sits beside price as separate text, so price has to be read together
             * with it.
             */
            private String currency_type;
            private String price;
            private String name;
            private String desc;
            private String icon;

            public String getCid() {
                return cid;
            }

            public String getMid() {
                return mid;
            }

            public String getOrderstatus() {
                return orderstatus;
            }

            public void setOrderstatus(String orderstatus) {
                this.orderstatus = orderstatus;
            }

            public String getCurrency_type() {
                return currency_type;
            }

            public String getPrice() {
                return price;
            }

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getIcon() {
                return icon;
            }
        }

        public static class MasterinfoBean {
            private String name;
            /**
             * MasterinfoBean keeps headericon and icon as two distinct image fields, and neither
             * falls back to the other here.
             */
            private String headericon;
            private String icon;
            private String desc;
            private String status;
            private String grade;

            public String getName() {
                return name;
            }

            public String getHeadericon() {
                return headericon;
            }

            public String getIcon() {
                return icon;
            }

            public String getDesc() {
                return desc;
            }

            public String getStatus() {
                return status;
            }

            public String getGrade() {
                return grade;
            }
        }
    }
}
