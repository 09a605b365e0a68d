/*
 * Holds two strings for the sharing home page: the points balance in fate and the invite count in
 * num, both read through getters.
 */
package com.app.tianqi.zwtj.models;

/**
 * 分享赚灵豆：灵豆余额与已邀请人数
 */
public class ShareHomeEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String fate;
        private String num;

        public String getFate() {
            return fate;
        }

        public String getNum() {
            return num;
        }
    }
}
