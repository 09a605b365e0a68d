/*
 * The root is a list of ContentBean messages. Each is a flat set of string fields with getters
 * only, so they are filled reflectively and read null when absent.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 留言板列表 */
public class LiuyanListEntry {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String uid;
        private String headicon;
        private String username;
        private String add_time;
        private String message;
        /**
         * is_open is a string, so callers compare its text rather than testing a boolean.
         */
        private String is_open;

        public String getUid() {
            return uid;
        }

        public String getHeadicon() {
            return headicon;
        }

        public String getUsername() {
            return username;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getMessage() {
            return message;
        }

        public String getIs_open() {
            return is_open;
        }
    }
}
