/*
 * Holds a detail reply whose content is six independent strings, five text blocks named in pinyin
 * and one image url, each read straight from its field.
 */
package com.app.tianqi.zwtj.models;

/**
 * 灵豆商城：卡券/商品详情
 */
public class FateShopDetailEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * Each of these fields is null when the reply omits it, and nothing here substitutes an
         * empty string, so anything that displays them needs a null guard.
         */
        private String jieshao;
        private String youxiaoqi;
        private String desc;
        private String wenxintishi;
        private String zhongyaoshuoming;
        private String img_url;

        public String getJieshao() {
            return jieshao;
        }

        public String getYouxiaoqi() {
            return youxiaoqi;
        }

        public String getDesc() {
            return desc;
        }

        public String getWenxintishi() {
            return wenxintishi;
        }

        public String getZhongyaoshuoming() {
            return zhongyaoshuoming;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
