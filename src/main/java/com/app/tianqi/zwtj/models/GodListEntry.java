/*
 * Holds a list reply: content gives one image url and a masterlist of entries, each with an id,
 * icon, name, title and description, plus status, grade, ordernum and fans, all as strings.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 老师列表 */
public class GodListEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String img_url;
        /**
         * masterlist is not initialised here, so it is null rather than empty when the reply omits
         * it, and loops over it need a guard.
         */
        private List<MasterlistBean> masterlist;

        public String getImg_url() {
            return img_url;
        }

        public List<MasterlistBean> getMasterlist() {
            return masterlist;
        }

        public static class MasterlistBean {
            private String id;
            private String icon;
            private String name;
            private String title;
            private String desc;
            /**
             * status, grade, ordernum and fans are all text, so any numeric display or sorting
             * must parse them and cope with null or non-numeric values.
             */
            private String status;
            private String grade;
            private String ordernum;
            private String fans;

            public String getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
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

            public String getOrdernum() {
                return ordernum;
            }

            public String getFans() {
                return fans;
            }
        }
    }
}
