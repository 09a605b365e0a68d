/*
 * Holds the result of an SMS code login, with the same user fields as registration plus two more
 * string flags, isopen and isreg.
 */
package com.app.tianqi.zwtj.models;

/** 短信验证码登录 */
public class SMEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    /**
     * This class is separate from RegEntry.ContentBean even though six fields match, so neither
     * can be passed where the other is expected.
     */
    public static class ContentBean {
        private String uid;
        private String sessionid;
        private String token;
        private String headicon;
        private String username;
        private String isvip;
        private String isopen;
        /**
         * Like isvip, this is a string, and the caller must handle a null or empty value.
         */
        private String isreg;

        public String getUid() {
            return uid;
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getToken() {
            return token;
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

        public String getIsopen() {
            return isopen;
        }

        public String getIsreg() {
            return isreg;
        }
    }
}
