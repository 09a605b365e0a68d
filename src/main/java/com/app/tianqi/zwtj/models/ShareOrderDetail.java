/*
 * Holds the details of one points redemption order. ContentBean groups up to three nested objects:
 * a card with a number and password, a shipping address, and user details that include a second
 * person's name and birthday. Beside these it holds a bucket type, a remark and a list of progress
 * entries. Each nested object is null when not filled, so a caller should check the result of
 * getCard_info, getAddress or getUserinfo before reading its fields.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 灵豆兑换订单详情
 */
public class ShareOrderDetail {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * Null unless the order carries a card; check it before reading card_num.
         */
        private CardInfoBean card_info;
        private AddressBean address;
        private UserinfoBean userinfo;
        /**
         * Nothing in these classes links this value to which of the nested objects is filled.
         */
        private String bucket_type;
        private String remark;
        private List<ListBean> list;

        public CardInfoBean getCard_info() {
            return card_info;
        }

        public AddressBean getAddress() {
            return address;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public String getBucket_type() {
            return bucket_type;
        }

        public String getRemark() {
            return remark;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class CardInfoBean {
            private String card_num;
            private String card_password;

            public String getCard_num() {
                return card_num;
            }

            public String getCard_password() {
                return card_password;
            }
        }

        public static class AddressBean {
            private String username;
            private String userphone;
            private String address;

            public String getUsername() {
                return username;
            }

            public String getUserphone() {
                return userphone;
            }

            public String getAddress() {
                return address;
            }
        }

        /**
         * Both birthdays are plain strings, and no format is enforced here.
         */
        public static class UserinfoBean {
            private String name;
            private String sex;
            private String birthday;
            private String othername;
            private String otherbirthday;
            private String phone;

            public String getName() {
                return name;
            }

            public String getSex() {
                return sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getOthername() {
                return othername;
            }

            public String getOtherbirthday() {
                return otherbirthday;
            }

            public String getPhone() {
                return phone;
            }
        }

        /**
         * This class has the same fields as ShopOrderDetail.ContentBean.ListBean but is a distinct
         * type, so a list of one cannot be assigned to the other.
         */
        public static class ListBean {
            private String desc;
            private String add_time;
            /**
             * May be null when an entry has no image.
             */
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
