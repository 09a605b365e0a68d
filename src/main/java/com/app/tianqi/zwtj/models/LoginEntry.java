/*
 * Wraps the login response as content, then member, a single MemberBean of strings with getters
 * only. Values are set reflectively and missing ones read null. Nothing here checks that member
 * was set, so a response without it leaves getMember returning null.
 */
package com.app.tianqi.zwtj.models;

/** 账号密码登录 */
public class LoginEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private MemberBean member;

        public MemberBean getMember() {
            return member;
        }

        public static class MemberBean {
            private String uid;
            /**
             * sessionid and token are two separate values returned together, and either may be
             * null independently of the other.
             */
            private String sessionid;
            private String token;
            private String inactive;
            private String sex;
            private String birthday;
            private String headicon;
            private String username;
            /**
             * isvip, appvip, inactive and isopen hold flags as strings, so they must be compared
             * as text and checked for null before use.
             */
            private String isvip;
            private String appvip;
            private String yuanfen;
            private String isopen;

            public String getUid() {
                return uid;
            }

            public String getSessionid() {
                return sessionid;
            }

            public String getToken() {
                return token;
            }

            public String getInactive() {
                return inactive;
            }

            public String getSex() {
                return sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getHeadicon() {
                return headicon;
            }

            public String getUsername() {
                return username;
            }

            public String getIsvip() {
                return isvip;
            }

            public String getAppvip() {
                return appvip;
            }

            public String getYuanfen() {
                return yuanfen;
            }

            public String getIsopen() {
                return isopen;
            }
        }
    }
}
