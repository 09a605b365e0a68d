/*
 * Holds one shop order's details. These include a name, phone and address, a second set of rname,
 * rphone and raddress, the sex and birth of the subject and of a second person, a bucket type, a
 * remark and a list of progress entries. Unlike ShareOrderDetail, these are flat strings on
 * ContentBean rather than nested objects, so each one may be null on its own.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 订单详情 */
public class ShopOrderDetail {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String name;
        private String phone;
        private String address;
        /**
         * rname, rphone and raddress are separate from name, phone and address, and nothing here
         * copies between them, so a view must pick which set to show.
         */
        private String rname;
        private String rphone;
        private String raddress;
        private String bucket_type;
        private String sex;
        private String birth;
        private String both_name;
        private String both_birth;
        private String remark;
        /**
         * Entries carry desc, add_time and suppy_img. The list may be null or empty, and getList
         * returns it directly.
         */
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getRname() {
            return rname;
        }

        public String getRphone() {
            return rphone;
        }

        public String getRaddress() {
            return raddress;
        }

        public String getBucket_type() {
            return bucket_type;
        }

        public String getSex() {
            return sex;
        }

        public String getBirth() {
            return birth;
        }

        public String getBoth_name() {
            return both_name;
        }

        public String getBoth_birth() {
            return both_birth;
        }

        public String getRemark() {
            return remark;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Matches ShareOrderDetail.ContentBean.ListBean field for field but is a distinct type, so
         * the two cannot be swapped.
         */
        public static class ListBean {
            private String desc;
            private String add_time;
            private String suppy_img;

            public String getDesc() {
                return desc;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getSuppy_img() {
                return suppy_img;
            }
        }
    }
}
