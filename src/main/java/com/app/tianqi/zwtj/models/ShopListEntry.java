/*
 * Holds a shop category listing: the category name, a detail link, several text blocks, one
 * recommended item and a list of items. The recommended item and the list items share most fields,
 * but each has its own nested price-option class. Only the list item and its options are
 * Serializable and have setters, so a list item can be written out whole and edited afterwards,
 * while the recommended item stays read-only. Each item carries a list of price options, each with
 * a price, a VIP price and a duration as strings.
 */
package com.app.tianqi.zwtj.models;

import java.io.Serializable;
import java.util.List;

/** 商品列表（ShoplistBean 也作为商品详情/下单页的 "bean" 传递） */
public class ShopListEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * These five strings are returned as they are and default to null; a view that shows them
         * must handle null.
         */
        private String catname;
        private String detail_url;
        private String shenqiangruo;
        private String detailed;
        private String birthday_desc;
        /**
         * One recommended item, or null. It is a TuijianBean, not a ShoplistBean, so it cannot be
         * put into shoplist or handed to code that expects the Serializable type without copying
         * its fields across.
         */
        private TuijianBean tuijian;
        /**
         * getShoplist returns this list itself, so sorting or removing entries through the result
         * changes this object.
         */
        private List<ShoplistBean> shoplist;

        public String getCatname() {
            return catname;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public String getShenqiangruo() {
            return shenqiangruo;
        }

        public String getDetailed() {
            return detailed;
        }

        public String getBirthday_desc() {
            return birthday_desc;
        }

        public TuijianBean getTuijian() {
            return tuijian;
        }

        public List<ShoplistBean> getShoplist() {
            return shoplist;
        }

        /**
         * A read-only counterpart of ShoplistBean without shop_image or the fate fields. It has no
         * setters and is not Serializable, so writing it out with Java serialization fails with
         * NotSerializableException.
         */
        public static class TuijianBean {
            private String id;
            private String shop_name;
            private String desc;
            private String detail;
            private String shop_img;
            private String list_img;
            private String active_img;
            private String dis_img;
            private String type;
            private String catype;
            private String cid;
            private String level;
            /**
             * bucket_type, currency_type and is_active are strings, and callers branch on their
             * exact text.
             */
            private String bucket_type;
            private String currency_type;
            private String is_active;
            /**
             * A plain int, so it reads 0 when no value was set, and an unset value cannot be told
             * apart from an explicit zero.
             */
            private int index_type;
            /**
             * num, sur_num and buynum are counts held as strings; Integer.parseInt throws on a
             * null or empty value, so guard before parsing.
             */
            private String num;
            private String sur_num;
            private String buynum;
            /**
             * Price options for the recommended item; may be null, so check it before taking the
             * first entry.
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

            public String getDetail() {
                return detail;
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

            public String getDis_img() {
                return dis_img;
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

            public String getLevel() {
                return level;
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

            public int getIndex_type() {
                return index_type;
            }

            public String getNum() {
                return num;
            }

            public String getSur_num() {
                return sur_num;
            }

            public String getBuynum() {
                return buynum;
            }

            public List<CatBean> getCat() {
                return cat;
            }

            /**
             * Has the same five fields as ShoplistBean.CatBean but is a different type with no
             * setters, so lists of one cannot be assigned to the other.
             */
            public static class CatBean {
                private String id;
                private String shopid;
                private String price;
                /**
                 * vip_price sits beside price, and no rule here chooses between them; the caller
                 * decides which one to use.
                 */
                private String vip_price;
                /**
                 * The duration is text, and this class fixes no unit for it.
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

        /**
         * Serializable so the whole item, cat list included, can be written out and rebuilt. Every
         * field is a String, an int or a List of the Serializable CatBean; a cat list whose own
         * class is not Serializable would still make serialization fail.
         */
        public static class ShoplistBean implements Serializable {
            private String id;
            private String shop_name;
            private String desc;
            private String detail;
            private String shop_img;
            /**
             * shop_image is a separate field from shop_img, and nothing here copies one to the
             * other, so callers must read the one they need.
             */
            private String shop_image;
            private String list_img;
            private String active_img;
            private String dis_img;
            private String type;
            private String catype;
            private String cid;
            private String level;
            private String bucket_type;
            private String currency_type;
            private String is_active;
            /**
             * An int as in TuijianBean, so it reads 0 when unset.
             */
            private int index_type;
            private String num;
            private String sur_num;
            private String buynum;
            /**
             * fate_id, fate_price and fate_type exist only on list items, not on the recommended
             * item, so code that handles both cannot rely on them.
             */
            private String fate_id;
            private String fate_price;
            private String fate_type;
            /**
             * setCat replaces this list wholesale, and getCat returns the same reference, so edits
             * made through either one are shared.
             */
            private List<CatBean> cat;

            public String getId() {
                return id;
            }

            /**
             * Setters change the bean in place. A bean taken straight from getShoplist is the same
             * object as the one in the list, so edits show there too; a copy rebuilt from a
             * serialized stream is a separate object.
             */
            public void setId(String id) {
                this.id = id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public void setShop_name(String shop_name) {
                this.shop_name = shop_name;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public String getShop_img() {
                return shop_img;
            }

            public void setShop_img(String shop_img) {
                this.shop_img = shop_img;
            }

            public String getShop_image() {
                return shop_image;
            }

            public void setShop_image(String shop_image) {
                this.shop_image = shop_image;
            }

            public String getList_img() {
                return list_img;
            }

            public void setList_img(String list_img) {
                this.list_img = list_img;
            }

            public String getActive_img() {
                return active_img;
            }

            public void setActive_img(String active_img) {
                this.active_img = active_img;
            }

            public String getDis_img() {
                return dis_img;
            }

            public void setDis_img(String dis_img) {
                this.dis_img = dis_img;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCatype() {
                return catype;
            }

            public void setCatype(String catype) {
                this.catype = catype;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getBucket_type() {
                return bucket_type;
            }

            public void setBucket_type(String bucket_type) {
                this.bucket_type = bucket_type;
            }

            public String getCurrency_type() {
                return currency_type;
            }

            public void setCurrency_type(String currency_type) {
                this.currency_type = currency_type;
            }

            public String getIs_active() {
                return is_active;
            }

            public void setIs_active(String is_active) {
                this.is_active = is_active;
            }

            public int getIndex_type() {
                return index_type;
            }

            /**
             * Takes an int, so a caller building a bean from text must parse the value first.
             */
            public void setIndex_type(int index_type) {
                this.index_type = index_type;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getSur_num() {
                return sur_num;
            }

            public void setSur_num(String sur_num) {
                this.sur_num = sur_num;
            }

            public String getBuynum() {
                return buynum;
            }

            public void setBuynum(String buynum) {
                this.buynum = buynum;
            }

            public String getFate_id() {
                return fate_id;
            }

            public void setFate_id(String fate_id) {
                this.fate_id = fate_id;
            }

            public String getFate_price() {
                return fate_price;
            }

            public void setFate_price(String fate_price) {
                this.fate_price = fate_price;
            }

            public String getFate_type() {
                return fate_type;
            }

            public void setFate_type(String fate_type) {
                this.fate_type = fate_type;
            }

            public List<CatBean> getCat() {
                return cat;
            }

            /**
             * Stores the given list itself, not a copy, so later changes to that list show through
             * getCat.
             */
            public void setCat(List<CatBean> cat) {
                this.cat = cat;
            }

            /**
             * Must stay Serializable: ShoplistBean holds a list of these, and serializing an item
             * whose options were not Serializable would throw NotSerializableException.
             */
            public static class CatBean implements Serializable {
                private String id;
                private String shopid;
                private String price;
                /**
                 * vip_price and price are independent strings, and no discount is derived from
                 * them here.
                 */
                private String vip_price;
                private String duration;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getShopid() {
                    return shopid;
                }

                public void setShopid(String shopid) {
                    this.shopid = shopid;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getVip_price() {
                    return vip_price;
                }

                public void setVip_price(String vip_price) {
                    this.vip_price = vip_price;
                }

                public String getDuration() {
                    return duration;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }
            }
        }
    }
}
