/*
 * Read-only model of a bead list. Each bead has an id, is_pay and is_buy flags, a price and an
 * image URL, all of them strings. The two flags are separate fields, and nothing here derives one
 * from the other.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 念佛：佛珠列表
 */
public class BeadListEntry {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String is_pay;
        private String is_buy;
        private String price;
        private String img_url;

        public String getId() {
            return id;
        }

        public String getIs_pay() {
            return is_pay;
        }

        public String getIs_buy() {
            return is_buy;
        }

        public String getPrice() {
            return price;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
