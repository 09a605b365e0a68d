/*
 * Holds a page reply with two lists under content. One holds shop tiles with a cattype and an
 * image; the other holds calculate entries with a name, description, image, type, cattype and a
 * target url.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 发现页 */
public class FindIndexEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<ShopBean> shop;
        /**
         * Neither list is initialised here, so each getter returns null, not an empty list, when
         * the reply leaves it out.
         */
        private List<CalculateBean> calculate;

        public List<ShopBean> getShop() {
            return shop;
        }

        public List<CalculateBean> getCalculate() {
            return calculate;
        }

        /**
         * ShopBean and CalculateBean both carry cattype and img_url but are separate classes, so
         * one cannot be passed where the other is expected.
         */
        public static class ShopBean {
            private String cattype;
            private String img_url;

            public String getCattype() {
                return cattype;
            }

            public String getImg_url() {
                return img_url;
            }
        }

        public static class CalculateBean {
            private String name;
            private String desc;
            private String img_url;
            /**
             * type and cattype are separate free-text fields; no allowed values are checked here,
             * and target_url is kept exactly as given.
             */
            private String type;
            private String cattype;
            private String target_url;

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getType() {
                return type;
            }

            public String getCattype() {
                return cattype;
            }

            public String getTarget_url() {
                return target_url;
            }
        }
    }
}
