/*
 * Holds one hall reply under content: its display fields, the blessing and repentance flags with
 * their texts, and the offer list. The flags are Strings, so callers compare them as text, e.g.
 * "1".equals(getStatus()), and do not parse them as numbers.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 一座殿堂：名称、图片，我的祈福（status "1" 可祈福，否则待还愿，desc 为愿文）与忏悔（cstatus "1" 可忏悔，
 * 否则已忏悔，cdesc 为忏悔文），正在供奉的香、花、果
 */
public class TempleEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String name;
        private String img_url;
        private String status;
        private String desc;
        private String cstatus;
        private String cdesc;
        /**
         * offer stays null if the reply leaves it out, so callers should check it before
         * iterating.
         */
        private List<OfferBean> offer;

        public String getName() {
            return name;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getStatus() {
            return status;
        }

        public String getDesc() {
            return desc;
        }

        public String getCstatus() {
            return cstatus;
        }

        public String getCdesc() {
            return cdesc;
        }

        public List<OfferBean> getOffer() {
            return offer;
        }

        /**
         * 我正在供奉的一件供品：type "1" 香、"2" 花、"3" 果，remain 为剩余分钟
         */
        public static class OfferBean {
            private String type;
            private String shop_name;
            private String shop_img;
            /**
             * remain is text, so a value such as "90" must be parsed to 90 before it can be turned
             * into hours and minutes.
             */
            private String remain;

            public String getType() {
                return type;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getShop_img() {
                return shop_img;
            }

            public String getRemain() {
                return remain;
            }
        }
    }
}
