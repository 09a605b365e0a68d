/*
 * Holds the parsed "my orders" reply: content wraps a list of ListBean rows, one per order, and
 * every order field is kept as a String. Only getters exist, so nothing in this class changes the
 * values once they are filled.
 */
package com.app.tianqi.zwtj.models;

import java.io.Serializable;
import java.util.List;

/** 我的订单 */
public class ShopOrderEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * ListBean is Serializable, so one order row can be put into an Intent extra or Bundle.
         * Because count and price are Strings, callers must parse them before doing any
         * arithmetic, e.g. "2" and "9.9" become 2 and 9.9.
         */
        public static class ListBean implements Serializable {
            private String order_num;
            private String shop_name;
            private String shop_img;
            private String desc;
            private String status;
            private String pay_time;
            private String count;
            private String price;
            private String type;
            private String tag;

            public String getOrder_num() {
                return order_num;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getShop_img() {
                return shop_img;
            }

            public String getDesc() {
                return desc;
            }

            public String getStatus() {
                return status;
            }

            public String getPay_time() {
                return pay_time;
            }

            public String getCount() {
                return count;
            }

            public String getPrice() {
                return price;
            }

            public String getType() {
                return type;
            }

            public String getTag() {
                return tag;
            }
        }
    }
}
