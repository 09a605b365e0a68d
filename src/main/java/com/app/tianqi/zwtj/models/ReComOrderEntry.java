/*
 * Carries the recommended shop items for a combined order, with one currency type and one total
 * for the whole set. Each item has a name, a description, an image and a price, all kept as text
 * and read through getters.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 组合下单的推荐商品 */
public class ReComOrderEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<ShopinfoBean> shopinfo;
        /** "1" 人民币，其他为天玉 */
        private String currency_type;
        /** 所选商品的合计 */
        private String total_price;

        public List<ShopinfoBean> getShopinfo() {
            return shopinfo;
        }

        public String getCurrency_type() {
            return currency_type;
        }

        public String getTotal_price() {
            return total_price;
        }

        public static class ShopinfoBean {
            private String shop_name;
            private String desc;
            private String yuan_img;
            /**
             * Price of one item as text; total_price is a separate field, and nothing here checks
             * that it equals the sum of these prices.
             */
            private String price;

            public String getShop_name() {
                return shop_name;
            }

            public String getDesc() {
                return desc;
            }

            public String getYuan_img() {
                return yuan_img;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
