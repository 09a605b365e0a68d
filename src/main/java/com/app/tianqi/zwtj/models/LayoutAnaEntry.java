/*
 * Carries a two-part response under one ContentBean. The first part is a list of ListBean entries
 * with title, yiji, a jixiong_zhishu string, body text and an image. The second is a SlistBean
 * that wraps the shoplist of product entries, each with its own cat list of price options.
 * Reaching a price means going through content, slist, shoplist and cat in turn, and any level may
 * be null when absent, because nothing here assigns defaults. Every getter returns the stored
 * reference without copying.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 罗盘：布局解析（宜忌与推荐商品）
 */
public class LayoutAnaEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<ListBean> list;
        /**
         * slist is an object, not a list, and holds the product list one level further down, so a
         * null slist and an empty shoplist are separate cases for callers.
         */
        private SlistBean slist;

        public List<ListBean> getList() {
            return list;
        }

        public SlistBean getSlist() {
            return slist;
        }

        public static class ListBean {
            private String title;
            private String yiji;
            /**
             * Kept as a string, so any ordering or numeric comparison on this index needs parsing
             * by the caller.
             */
            private String jixiong_zhishu;
            private String content;
            private String img;

            public String getTitle() {
                return title;
            }

            public String getYiji() {
                return yiji;
            }

            public String getJixiong_zhishu() {
                return jixiong_zhishu;
            }

            public String getContent() {
                return content;
            }

            public String getImg() {
                return img;
            }
        }

        public static class SlistBean {
            private List<ShoplistBean> shoplist;

            public List<ShoplistBean> getShoplist() {
                return shoplist;
            }

            /**
             * Product entries with getters only. Every field is a string, including num, sur_num,
             * is_active and currency_type, so counts and flags must be parsed or compared as text.
             */
            public static class ShoplistBean {
                private String id;
                private String bucket_type;
                private String active_img;
                private String cid;
                private String currency_type;
                private String desc;
                private String is_active;
                private String list_img;
                private String num;
                private String shop_img;
                private String sur_num;
                private String type;
                private String shop_name;
                private String catype;
                /**
                 * ShoplistBean has no price field of its own, so any price for a product has to
                 * come from one of the entries in this cat list.
                 */
                private List<CatBean> cat;

                public String getId() {
                    return id;
                }

                public String getBucket_type() {
                    return bucket_type;
                }

                public String getActive_img() {
                    return active_img;
                }

                public String getCid() {
                    return cid;
                }

                public String getCurrency_type() {
                    return currency_type;
                }

                public String getDesc() {
                    return desc;
                }

                public String getIs_active() {
                    return is_active;
                }

                public String getList_img() {
                    return list_img;
                }

                public String getNum() {
                    return num;
                }

                public String getShop_img() {
                    return shop_img;
                }

                public String getSur_num() {
                    return sur_num;
                }

                public String getType() {
                    return type;
                }

                public String getShop_name() {
                    return shop_name;
                }

                public String getCatype() {
                    return catype;
                }

                public List<CatBean> getCat() {
                    return cat;
                }

                /**
                 * shopid sits beside id, so each option can be tied back to its product even when
                 * read outside its parent. price and vip_price are strings and must be parsed
                 * before any arithmetic.
                 */
                public static class CatBean {
                    private String price;
                    private String vip_price;
                    private String duration;
                    private String id;
                    private String shopid;

                    public String getPrice() {
                        return price;
                    }

                    public String getVip_price() {
                        return vip_price;
                    }

                    public String getDuration() {
                        return duration;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getShopid() {
                        return shopid;
                    }
                }
            }
        }
    }
}
