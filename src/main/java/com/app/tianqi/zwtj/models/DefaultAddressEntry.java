/*
 * Holds a reply whose content pairs an is_choose string with a nested address bean of id, name,
 * mobile and address.
 */
package com.app.tianqi.zwtj.models;

/** 默认收货地址 */
public class DefaultAddressEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * is_choose is kept as text beside the address, and nothing here links the two, so address
         * can be null whatever is_choose holds.
         */
        private String is_choose;
        private AddressBean address;

        public String getIs_choose() {
            return is_choose;
        }

        public AddressBean getAddress() {
            return address;
        }

        public static class AddressBean {
            private String id;
            private String name;
            private String mobile;
            /**
             * This inner address field shares its name with the enclosing getter but is a plain
             * string, not a bean.
             */
            private String address;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
