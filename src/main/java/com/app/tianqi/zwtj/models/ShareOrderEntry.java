/*
 * Holds a list of points redemption orders; unlike most models here, content is itself a list
 * rather than a single object.
 */
package com.app.tianqi.zwtj.models;

import java.io.Serializable;
import java.util.List;

/**
 * 灵豆兑换订单列表
 */
public class ShareOrderEntry {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * Serializable so one order can be written out whole; every field is a String, so serializing
     * it raises no NotSerializableException.
     */
    public static class ContentBean implements Serializable {
        private String ordernum;
        /**
         * Status as text; callers that branch on it compare exact strings.
         */
        private String status;
        private String name;
        private String desc;
        private String add_time;
        private String price;
        private String img_url;
        private String type;

        public String getOrdernum() {
            return ordernum;
        }

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getPrice() {
            return price;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getType() {
            return type;
        }
    }
}
