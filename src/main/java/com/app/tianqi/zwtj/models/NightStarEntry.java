/*
 * Describes a layout response under one ContentBean. It holds top-level strings for detail_url,
 * jiugongtu_img, kaiguangimg and weixingtishi, plus three lists. jiugongge holds per-cell entries;
 * fangweiinfo holds titled text sections, each with its own shopinfo product list and cat price
 * options; shoplist holds a flat list of selectable rows. Only ShoplistBean.is_choose has a
 * setter, so every other value is set reflectively and unset references read null. Getters return
 * the stored lists themselves, not copies.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 九星布局 */
public class NightStarEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String detail_url;
        private String jiugongtu_img;
        private String kaiguangimg;
        private String weixingtishi;
        /**
         * jiugongge is a plain list, so a cell's position comes only from its jiugong string or
         * its place in the list. Nothing here checks the count or order of entries.
         */
        private List<JiugonggeBean> jiugongge;
        private List<FangweiinfoBean> fangweiinfo;
        private List<ShoplistBean> shoplist;

        public String getDetail_url() {
            return detail_url;
        }

        public String getJiugongtu_img() {
            return jiugongtu_img;
        }

        public String getKaiguangimg() {
            return kaiguangimg;
        }

        public String getWeixingtishi() {
            return weixingtishi;
        }

        public List<JiugonggeBean> getJiugongge() {
            return jiugongge;
        }

        public List<FangweiinfoBean> getFangweiinfo() {
            return fangweiinfo;
        }

        public List<ShoplistBean> getShoplist() {
            return shoplist;
        }

        public static class JiugonggeBean {
            private String jiugong;
            private String xing;
            /**
             * color is a string passed through unchanged, so any conversion to a display color
             * happens in the caller, which must also cope with null.
             */
            private String color;
            private String desc;

            public String getJiugong() {
                return jiugong;
            }

            public String getXing() {
                return xing;
            }

            public String getColor() {
                return color;
            }

            public String getDesc() {
                return desc;
            }
        }

        public static class FangweiinfoBean {
            private String title;
            private String content;
            /**
             * Products are nested per section, so finding one by id means scanning every section's
             * shopinfo. The top-level shoplist uses a different, smaller class.
             */
            private List<ShopinfoBean> shopinfo;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public List<ShopinfoBean> getShopinfo() {
                return shopinfo;
            }

            /**
             * Has the same field set as the product entry in LayoutAnaEntry but is a separate
             * class, so code written for one cannot take the other.
             */
            public static class ShopinfoBean {
                private String id;
                private String shop_name;
                private String desc;
                private String shop_img;
                private String list_img;
                private String active_img;
                private String type;
                private String catype;
                private String cid;
                private String bucket_type;
                private String currency_type;
                private String is_active;
                private String num;
                private String sur_num;
                /**
                 * Each product's price options live in this cat list. shopid links an option back
                 * to its product, and price and vip_price are strings that need parsing.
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
                    private String price;
                    private String vip_price;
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
         * A reduced product row with id, shop_name, fangwei and price, plus the file's only
         * mutable flag. Unlike ShopinfoBean it has no cat list, so its single price string is all
         * the price data it carries.
         */
        public static class ShoplistBean {
            private String id;
            private String shop_name;
            private String fangwei;
            private String price;
            /**
             * As a primitive this starts false for every entry and changes only through
             * setIs_choose. Nothing here limits how many entries are chosen at once.
             */
            private boolean is_choose;

            public String getId() {
                return id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getFangwei() {
                return fangwei;
            }

            public String getPrice() {
                return price;
            }

            public boolean is_choose() {
                return is_choose;
            }

            public void setIs_choose(boolean is_choose) {
                this.is_choose = is_choose;
            }
        }
    }
}
