/*
 * Holds a reply nested three levels deep. content carries page-level strings and two lists; each
 * datainfo entry groups news items, an image and a shopinfo list; and each shopinfo item carries a
 * cat list of priced options. A flat shoplist of id, name and price sits beside datainfo. Every
 * level is read-only through getters, and any list or string is null when the reply leaves it out,
 * so each step down needs its own null check.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 风水测运 */
public class FscyEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String detail_url;
        private String weixingtishi;
        private String kaiguang_img;
        /**
         * datainfo is a list of groups, so one reply can carry several blocks, each with its own
         * news, image and items.
         */
        private List<DatainfoBean> datainfo;
        private List<ShoplistBean> shoplist;

        public String getDetail_url() {
            return detail_url;
        }

        public String getWeixingtishi() {
            return weixingtishi;
        }

        public String getKaiguang_img() {
            return kaiguang_img;
        }

        public List<DatainfoBean> getDatainfo() {
            return datainfo;
        }

        public List<ShoplistBean> getShoplist() {
            return shoplist;
        }

        public static class DatainfoBean {
            /**
             * Each news item holds a title and a content string; that content is plain text,
             * unrelated to the top-level content wrapper.
             */
            private List<NewsBean> news;
            private String img_url;
            private List<ShopinfoBean> shopinfo;

            public List<NewsBean> getNews() {
                return news;
            }

            public String getImg_url() {
                return img_url;
            }

            public List<ShopinfoBean> getShopinfo() {
                return shopinfo;
            }

            public static class NewsBean {
                private String title;
                private String content;

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }
            }

            /**
             * ShopinfoBean has the same fields as IndexPageEntry.ContentBean.InfoBean minus its
             * icon, but the two are separate classes, so code written for one cannot take the
             * other.
             */
            public static class ShopinfoBean {
                private String id;
                private String shop_name;
                private String desc;
                private String shop_img;
                private String list_img;
                private String active_img;
                private String type;
                /**
                 * catype is spelled differently from the cattype used in other models here, and
                 * its getter keeps that spelling.
                 */
                private String catype;
                private String cid;
                private String bucket_type;
                private String currency_type;
                /**
                 * is_active, num and sur_num are strings, so testing is_active or comparing num
                 * with sur_num means parsing text and handling null first.
                 */
                private String is_active;
                private String num;
                private String sur_num;
                /**
                 * cat lists one item's priced options; each option carries its own shopid next to
                 * its price, vip_price and duration.
                 */
                private List<CatBean> cat;

                public String getId() {
                    return id;
                }

                public String getShop_name() {
                    return shop_name;
                }

                public String getDesc() {
                    return desc;
                }

                public String getShop_img() {
                    return shop_img;
                }

                public String getList_img() {
                    return list_img;
                }

                public String getActive_img() {
                    return active_img;
                }

                public String getType() {
                    return type;
                }

                public String getCatype() {
                    return catype;
                }

                public String getCid() {
                    return cid;
                }

                public String getBucket_type() {
                    return bucket_type;
                }

                public String getCurrency_type() {
                    return currency_type;
                }

                public String getIs_active() {
                    return is_active;
                }

                public String getNum() {
                    return num;
                }

                public String getSur_num() {
                    return sur_num;
                }

                public List<CatBean> getCat() {
                    return cat;
                }

                public static class CatBean {
                    private String id;
                    private String shopid;
                    /**
                     * price and vip_price are separate strings, so callers decide which to show
                     * and parse either one into a number themselves.
                     */
                    private String price;
                    private String vip_price;
                    /**
                     * duration is text as well, with no unit or range checked here.
                     */
                    private String duration;

                    public String getId() {
                        return id;
                    }

                    public String getShopid() {
                        return shopid;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public String getVip_price() {
                        return vip_price;
                    }

                    public String getDuration() {
                        return duration;
                    }
                }
            }
        }

        /**
         * ShoplistBean is a lighter item with only an id, a name and a price string, and it is
         * unrelated to the richer ShopinfoBean.
         */
        public static class ShoplistBean {
            private String id;
            private String shop_name;
            private String price;

            public String getId() {
                return id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
