/*
 * One ContentBean describes the user's own profile. It holds strings for grade, age, sex, appvip
 * and vip, a BirthextBean with xz and sx, string lists for nickname and energy, and a collect list
 * of users, each with id, username and headicon. All fields have getters only, so they are filled
 * reflectively and read null when absent.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 我的主页 */
public class PersionMeEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String grade;
        private String age;
        private String sex;
        private BirthextBean birthext;
        private List<String> nickname;
        private String appvip;
        private String vip;
        /**
         * nickname and energy are lists of plain strings, not objects, so each element is raw text
         * with no further structure.
         */
        private List<String> energy;
        /**
         * collect entries hold only id, username and headicon. They identify a user and an avatar
         * but carry no profile fields such as grade or sex.
         */
        private List<CollectBean> collect;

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

        public List<String> getEnergy() {
            return energy;
        }

        public List<CollectBean> getCollect() {
            return collect;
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

        public static class CollectBean {
            private String id;
            private String username;
            private String headicon;

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getHeadicon() {
                return headicon;
            }
        }
    }
}
