/*
 * The root is a list of ContentBean categories, each holding id, catname and img_url strings that
 * have getters only and read null when absent.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 商品分类列表 */
public class LuckShopCattypeEntry {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String catname;
        private String img_url;

        public String getId() {
            return id;
        }

        public String getCatname() {
            return catname;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
