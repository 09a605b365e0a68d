/*
 * Holds the address list reply, where content is itself the list of address rows and not a wrapper
 * object.
 */
package com.app.tianqi.zwtj.models;

import java.io.Serializable;
import java.util.List;

/** 收货地址列表 */
public class UserAddressListEntry {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * Serializable because CombinationOrderActivity receives a chosen address as the "bean" extra
     * through getSerializableExtra and casts it back to this type.
     */
    public static class ContentBean implements Serializable {
        private String id;
        private String name;
        private String mobile;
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
