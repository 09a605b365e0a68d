/*
 * Holds a compass direction reading: an icon, descriptions, a fortune index and a verdict, all as
 * text, plus a list of scenes, each with a name and an icon. No method in these classes sets a
 * field, so values are either filled from outside normal Java calls, such as by reflection, or
 * stay null.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 罗盘：方位解析（可选场景与吉凶）
 */
public class PostionAncEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * getList returns this list itself, so a null or empty list reaches the caller unchanged,
         * and edits made through the result change this object.
         */
        private List<ListBean> list;
        private String fangwei_icon;
        private String cdesc;
        /**
         * Kept as text although named as an index; a caller that needs a number must parse it and
         * handle an empty or non-numeric value.
         */
        private String jixiong_zhishu;
        private String jiexi;
        private String jixiong;

        public List<ListBean> getList() {
            return list;
        }

        public String getFangwei_icon() {
            return fangwei_icon;
        }

        public String getCdesc() {
            return cdesc;
        }

        public String getJixiong_zhishu() {
            return jixiong_zhishu;
        }

        public String getJiexi() {
            return jiexi;
        }

        public String getJixiong() {
            return jixiong;
        }

        public static class ListBean {
            private String sname;
            private String sicon;

            public String getSname() {
                return sname;
            }

            public String getSicon() {
                return sicon;
            }
        }
    }
}
