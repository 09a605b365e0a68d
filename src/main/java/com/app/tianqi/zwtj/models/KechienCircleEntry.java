/*
 * Models a response with two lists under one ContentBean: data entries describing a user post, and
 * xinglist entries whose chosen state can be toggled. Apart from is_choose, no field has a setter,
 * so values can only be filled reflectively, and unset strings and lists read null. Getters hand
 * out the stored lists themselves, so edits made through them change this object.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 结缘圈：主星筛选与祈愿列表
 */
public class KechienCircleEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<DataBean> data;
        private List<XinglistBean> xinglist;

        public List<DataBean> getData() {
            return data;
        }

        public List<XinglistBean> getXinglist() {
            return xinglist;
        }

        public static class XinglistBean {
            private String zhu_xing;
            /**
             * This is the only mutable state in the file. As a primitive it starts false when
             * absent, so a fresh entry counts as not chosen until setIs_choose is called.
             */
            private boolean is_choose;

            public String getZhu_xing() {
                return zhu_xing;
            }

            public boolean is_choose() {
                return is_choose;
            }

            public void setIs_choose(boolean is_choose) {
                this.is_choose = is_choose;
            }
        }

        public static class DataBean {
            private String id;
            private String uid;
            private String headicon;
            private String username;
            private String content;
            private String add_time;
            private String isbless;
            private List<String> nickname;
            /**
             * Unlike the surrounding strings this is an int, so a missing value reads as 0 rather
             * than null.
             */
            private int pipei_du;

            /** The id of the believer's latest wish, the one a blessing goes to. */
            public String getId() {
                return id;
            }

            public String getUid() {
                return uid;
            }

            public String getHeadicon() {
                return headicon;
            }

            public String getUsername() {
                return username;
            }

            public String getContent() {
                return content;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getIsbless() {
                return isbless;
            }

            public List<String> getNickname() {
                return nickname;
            }

            public int getPipei_du() {
                return pipei_du;
            }
        }
    }
}
