/*
 * Holds the reply for one page as a tree of small beans under content, one per section: a
 * wannianli date block, mypan icons, luopan_img, yuncheng scores, zhuangkuang entries, a yunshi
 * block, simiao, one hot entry, zixun articles with their zixuntype tabs, and slist items. Nearly
 * every bean only exposes getters, so values stay as received; the only mutable value is
 * ZhuangkuangBean's onclick flag. YunshiBean and its StarBean alone implement Serializable, so
 * that block can be written by Java serialization.
 */
package com.app.tianqi.zwtj.models;

import java.io.Serializable;
import java.util.List;

/** 首页数据 */
public class IndexPageEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private WannianliBean wannianli;
        /**
         * mypan is a list of beans holding just an icon each; it is null rather than empty when
         * absent.
         */
        private List<MypanBean> mypan;
        /**
         * luopan_img is a bare url on content itself, not wrapped in a bean.
         */
        private String luopan_img;
        private List<YunchengBean> yuncheng;
        private List<ZhuangkuangBean> zhuangkuang;
        private YunshiBean yunshi;
        private SimiaoBean simiao;
        /**
         * hot is a single bean, not a list, so this section holds one entry or null.
         */
        private HotBean hot;
        /**
         * zixun is a list of lists, where each inner list is one group of articles. For example,
         * zixun.get(1) is the second group, but nothing here checks it against zixuntype.get(1),
         * so any pairing of the two by position is unchecked and breaks if their lengths differ.
         */
        private List<List<ZixunBean>> zixun;
        private List<ZixuntypeBean> zixuntype;
        /**
         * slist wraps its items in SlistBean instead of a direct list, so reaching them takes
         * getSlist().getInfo(), and either step can return null.
         */
        private SlistBean slist;

        public WannianliBean getWannianli() {
            return wannianli;
        }

        public List<MypanBean> getMypan() {
            return mypan;
        }

        public String getLuopan_img() {
            return luopan_img;
        }

        public List<YunchengBean> getYuncheng() {
            return yuncheng;
        }

        public List<ZhuangkuangBean> getZhuangkuang() {
            return zhuangkuang;
        }

        public YunshiBean getYunshi() {
            return yunshi;
        }

        public SimiaoBean getSimiao() {
            return simiao;
        }

        public HotBean getHot() {
            return hot;
        }

        public List<List<ZixunBean>> getZixun() {
            return zixun;
        }

        public List<ZixuntypeBean> getZixuntype() {
            return zixuntype;
        }

        public SlistBean getSlist() {
            return slist;
        }

        /**
         * Every date-related field here is a plain string; no parsing or formatting of date,
         * lunardate, day or week is done in this class.
         */
        public static class WannianliBean {
            private String date;
            private String lunardate;
            private String day;
            /**
             * yi and ji are independent lists of plain strings, and either can be null or empty on
             * its own.
             */
            private List<String> yi;
            private List<String> ji;
            private String week;
            private String lunarinfo;
            private String wnlimg;

            public String getDate() {
                return date;
            }

            public String getLunardate() {
                return lunardate;
            }

            public String getDay() {
                return day;
            }

            public List<String> getYi() {
                return yi;
            }

            public List<String> getJi() {
                return ji;
            }

            public String getWeek() {
                return week;
            }

            public String getLunarinfo() {
                return lunarinfo;
            }

            public String getWnlimg() {
                return wnlimg;
            }
        }

        /**
         * MypanBean holds nothing but an icon url.
         */
        public static class MypanBean {
            private String icon;

            public String getIcon() {
                return icon;
            }
        }

        public static class YunchengBean {
            /** 运程名，如 事业、财运（首页运程格子） */
            private String name;
            /**
             * score is a string, so drawing it as a bar or number means parsing it and handling
             * null or non-numeric text.
             */
            private String score;

            public String getName() {
                return name;
            }

            public String getScore() {
                return score;
            }
        }

        /**
         * ZhuangkuangBean pairs received id, name and icon with a local onclick flag that the
         * reply need not supply.
         */
        public static class ZhuangkuangBean {
            private String id;
            private String name;
            private String icon;
            /**
             * onclick is a primitive boolean, so it reads false until setOnclick changes it, and
             * it is the only field in this file with a setter.
             */
            private boolean onclick;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public boolean isOnclick() {
                return onclick;
            }

            public void setOnclick(boolean onclick) {
                this.onclick = onclick;
            }
        }

        /**
         * YunshiBean and StarBean both declare Serializable, so the strings and the star list can
         * be written by Java serialization, as long as the list instance itself is serializable.
         */
        public static class YunshiBean implements Serializable {
            /**
             * star is a list, so a block can carry any number of rated entries, or none when null.
             */
            private List<StarBean> star;
            private String xingzuo;
            private String time;
            private String icon;

            public List<StarBean> getStar() {
                return star;
            }

            public String getXingzuo() {
                return xingzuo;
            }

            public String getTime() {
                return time;
            }

            public String getIcon() {
                return icon;
            }

            public static class StarBean implements Serializable {
                /** 运势名，如 综合运势、爱情运势 */
                private String name;
                /** 星级 0~5 */
                private String score;

                public String getName() {
                    return name;
                }

                public String getScore() {
                    return score;
                }
            }
        }

        /**
         * SimiaoBean has a field also named simiao: ContentBean.getSimiao returns this bean, while
         * this bean's getSimiao returns its string.
         */
        public static class SimiaoBean {
            private String simiao;
            private String desc;
            private String simiaoid;

            public String getSimiao() {
                return simiao;
            }

            public String getDesc() {
                return desc;
            }

            public String getSimiaoid() {
                return simiaoid;
            }
        }

        public static class HotBean {
            private String id;
            private String icon;
            private String name;
            private String title;
            private String grade;

            public String getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getGrade() {
                return grade;
            }
        }

        /**
         * ZixunBean holds an article's url, text, description and sicon image, all unvalidated
         * strings.
         */
        public static class ZixunBean {
            private String url;
            /**
             * This content is one article's text field, not the top-level content wrapper of the
             * reply.
             */
            private String content;
            private String desc;
            private String sicon;

            public String getUrl() {
                return url;
            }

            public String getContent() {
                return content;
            }

            public String getDesc() {
                return desc;
            }

            public String getSicon() {
                return sicon;
            }
        }

        /**
         * ZixuntypeBean gives each tab an id, a name and an image, with no link to a zixun group
         * stored inside it.
         */
        public static class ZixuntypeBean {
            private String id;
            private String name;
            private String img;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }

        public static class SlistBean {
            private List<InfoBean> info;

            public List<InfoBean> getInfo() {
                return info;
            }
        }

        /**
         * InfoBean is declared directly in ContentBean beside SlistBean, not inside it, so it is
         * referred to as ContentBean.InfoBean.
         */
        public static class InfoBean {
            private String icon;
            private String id;
            private String bucket_type;
            private String active_img;
            private String cid;
            private String currency_type;
            private String desc;
            /**
             * is_active, num and sur_num arrive as strings; for example, num "10" and sur_num "3"
             * must both be parsed before any comparison, and null is not replaced here.
             */
            private String is_active;
            private String list_img;
            private String num;
            private String shop_img;
            private String sur_num;
            private String type;
            private String shop_name;
            /**
             * catype keeps this spelling, unlike the cattype used by other models here.
             */
            private String catype;
            /**
             * cat is this item's list of priced options and is null, not empty, when absent.
             */
            private List<CatBean> cat;

            public String getIcon() {
                return icon;
            }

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
             * This CatBean has the same five fields as the CatBean in FscyEntry, but the two are
             * separate classes with no shared type.
             */
            public static class CatBean {
                /**
                 * price and vip_price are kept as separate strings, so callers choose which
                 * applies and parse it themselves.
                 */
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
