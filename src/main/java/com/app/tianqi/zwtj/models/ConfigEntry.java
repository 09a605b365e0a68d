/*
 * Carries a content object of five string fields read through getters. With no setters, the values
 * stay as received, or null when absent.
 */
package com.app.tianqi.zwtj.models;

/** 启动配置：各服务地址 */
public class ConfigEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String url;
        private String h5_url;
        private String img_url;
        private String h5_share;
        /**
         * online is kept as a string, not a boolean, so any on/off test has to compare text and
         * cope with null.
         */
        private String online;

        public String getUrl() {
            return url;
        }

        public String getH5_url() {
            return h5_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getH5_share() {
            return h5_share;
        }

        public String getOnline() {
            return online;
        }
    }
}
