/*
 * Holds another user's profile under one ContentBean. Compared with PersionMeEntry, it adds
 * username and headicon at the top level, an is_collect string and a PipeiBean with desc and xing,
 * and it has no energy or collect lists. Its BirthextBean has the same xz and sx fields as the one
 * in PersionMeEntry but is a separate class, so the two cannot be used interchangeably.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 他人主页 */
public class PersionOtherEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String username;
        private String headicon;
        private String grade;
        private String age;
        private String sex;
        private BirthextBean birthext;
        private List<String> nickname;
        private String appvip;
        private String vip;
        /**
         * is_collect is a string flag, so callers compare its text and treat null as a case of its
         * own.
         */
        private String is_collect;
        /**
         * pipei is a single object, not a list, so a response without it leaves getPipei returning
         * null.
         */
        private PipeiBean pipei;

        public String getUsername() {
            return username;
        }

        public String getHeadicon() {
            return headicon;
        }

        public String getGrade() {
            return grade;
        }

        public String getAge() {
            return age;
        }

        public String getSex() {
            return sex;
        }

        public BirthextBean getBirthext() {
            return birthext;
        }

        public List<String> getNickname() {
            return nickname;
        }

        public String getAppvip() {
            return appvip;
        }

        public String getVip() {
            return vip;
        }

        public String getIs_collect() {
            return is_collect;
        }

        public PipeiBean getPipei() {
            return pipei;
        }

        public static class BirthextBean {
            private String xz;
            private String sx;

            public String getXz() {
                return xz;
            }

            public String getSx() {
                return sx;
            }
        }

        public static class PipeiBean {
            private String desc;
            private String xing;

            public String getDesc() {
                return desc;
            }

            public String getXing() {
                return xing;
            }
        }
    }
}
