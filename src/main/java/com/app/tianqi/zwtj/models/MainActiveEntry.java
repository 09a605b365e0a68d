/*
 * Groups two independent settings under one ContentBean. An ActiveBean describes an activity popup
 * with open, id, name, content, h5 and img strings, and a LoginBean holds its own open flag and a
 * desc.
 */
package com.app.tianqi.zwtj.models;

/** 首页活动弹窗、登录提示 */
public class MainActiveEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private ActiveBean active;
        private LoginBean login;

        public ActiveBean getActive() {
            return active;
        }

        public LoginBean getLogin() {
            return login;
        }

        public static class ActiveBean {
            /**
             * open is a string in both beans, so each is decided by comparing its own text value,
             * and a null open must be handled apart from any specific value.
             */
            private String open;
            private String id;
            private String active_name;
            private String active_content;
            private String h5;
            private String img;

            public String getOpen() {
                return open;
            }

            public String getId() {
                return id;
            }

            public String getActive_name() {
                return active_name;
            }

            public String getActive_content() {
                return active_content;
            }

            public String getH5() {
                return h5;
            }

            public String getImg() {
                return img;
            }
        }

        public static class LoginBean {
            private String open;
            private String desc;

            public String getOpen() {
                return open;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
