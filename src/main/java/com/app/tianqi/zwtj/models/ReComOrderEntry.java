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

        public List<ShopinfoBean> getShopinfo() {
            return shopinfo;
        }

        public static class ShopinfoBean {
            private String shop_name;
            private String desc;
            private String yuan_img;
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
