/*
 * Read-only model of an activity list. content is a list whose entries each have an id, type,
 * name, body text, target URL, status, start and end times and an image URL. Every value is a
 * string, status and times included, so they must be parsed before comparing. A missing list stays
 * null, not empty.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 活动列表 */
public class ActiveEntry {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String type;
        private String active_name;
        private String active_content;
        private String target_url;
        private String status;
        private String start_time;
        private String end_time;
        private String img_url;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getActive_name() {
            return active_name;
        }

        public String getActive_content() {
            return active_content;
        }

        public String getTarget_url() {
            return target_url;
        }

        public String getStatus() {
            return status;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
