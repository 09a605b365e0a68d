/*
 * Lists the recharge options, each pairing an id, a coin amount and a money amount, together with
 * the user's current coin balance and an image link.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 天玉充值配置 */
public class RechargeVo {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<CoinconfigBean> coinconfig;
        /**
         * The balance is kept as a string; parse it before comparing it with an option's coin
         * value.
         */
        private String usercoin;
        private String img_url;

        public List<CoinconfigBean> getCoinconfig() {
            return coinconfig;
        }

        public String getUsercoin() {
            return usercoin;
        }

        public String getImg_url() {
            return img_url;
        }

        public static class CoinconfigBean {
            private String id;
            /** 得到的天玉数 */
            private String coin;
            /**
             * The option's price as text, stored beside coin in the same bean; no rate between the
             * two is computed here.
             */
            private String money;

            public String getId() {
                return id;
            }

            public String getCoin() {
                return coin;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
