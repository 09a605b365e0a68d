/*
 * Read-only model of friend data: two lists, userlist and flist, plus num and gnum strings. Both
 * item types implement Comparable on firstAlphabet, so sorting groups entries by letter and puts
 * every "#" entry after all others. The two compareTo methods use the same logic, so a change to
 * one should be mirrored in the other to keep both lists ordered alike.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 收藏的好友 / 我的好友 */
public class CollectFriendEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<UserlistBean> userlist;
        private String num;
        private String gnum;
        private List<FlistBean> flist;

        public List<UserlistBean> getUserlist() {
            return userlist;
        }

        public String getNum() {
            return num;
        }

        public String getGnum() {
            return gnum;
        }

        public List<FlistBean> getFlist() {
            return flist;
        }

        public static class UserlistBean implements Comparable<UserlistBean> {
            private String id;
            private String username;
            private String headicon;
            private String is_vip;
            private List<String> nickname;
            /**
             * The only field compareTo reads; nickname is a list of strings, not a single name.
             */
            private String firstAlphabet;

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getHeadicon() {
                return headicon;
            }

            public String getIs_vip() {
                return is_vip;
            }

            public List<String> getNickname() {
                return nickname;
            }

            public String getFirstAlphabet() {
                return firstAlphabet;
            }

            @Override
            public int compareTo(UserlistBean another) {
                // "#" marks entries that must sort after every lettered entry.
                boolean mine = "#".equals(firstAlphabet);
                boolean other = "#".equals(another.firstAlphabet);
                // Exactly one side is "#", and that side goes last. "#" against "B" gives 1, so
                // "B" comes first, and "B" against "#" gives -1.
                if (mine != other) {
                    return mine ? 1 : -1;
                }
                // Both or neither are "#", so plain String order applies: "A" before "B",
                // uppercase before lowercase ("Z" before "a"), and two "#" entries compare equal.
                return firstAlphabet.compareTo(another.firstAlphabet);
            }
        }

        public static class FlistBean implements Comparable<FlistBean> {
            private String id;
            private String username;
            private String mobile;
            private String regtime;
            private String headicon;
            private String vip;
            private String appvip;
            private List<String> nickname;
            /**
             * Used only by compareTo below.
             */
            private String firstAlphabet;

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getMobile() {
                return mobile;
            }

            public String getRegtime() {
                return regtime;
            }

            public String getHeadicon() {
                return headicon;
            }

            public String getVip() {
                return vip;
            }

            public String getAppvip() {
                return appvip;
            }

            public List<String> getNickname() {
                return nickname;
            }

            public String getFirstAlphabet() {
                return firstAlphabet;
            }

            @Override
            public int compareTo(FlistBean another) {
                // Same ordering as UserlistBean.compareTo: for example "#", "C", "A" sort to "A",
                // "C", "#".
                boolean mine = "#".equals(firstAlphabet);
                boolean other = "#".equals(another.firstAlphabet);
                if (mine != other) {
                    return mine ? 1 : -1;
                }
                // String comparison is case-sensitive, so "b" sorts after "Z".
                return firstAlphabet.compareTo(another.firstAlphabet);
            }
        }
    }
}
