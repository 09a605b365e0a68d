/*
 * Holds a reply whose content is a catelist of voice items, each with ids, an audio url, a price,
 * problem text, audio_time, countnum, type and pro_type, all as strings. CustomGodEntry stores one
 * CatelistBean as its voice payload.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 老师详情：语音回答列表 */
public class GodVoicelEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<CatelistBean> catelist;

        public List<CatelistBean> getCatelist() {
            return catelist;
        }

        public static class CatelistBean {
            private String id;
            private String cid;
            private String audio_url;
            private String price;
            private String problem;
            /**
             * audio_time and countnum are text, so showing a duration or a count needs parsing and
             * a null check.
             */
            private String audio_time;
            private String countnum;
            /**
             * type and pro_type are separate strings, and no allowed values are checked here.
             */
            private String type;
            private String pro_type;

            public String getId() {
                return id;
            }

            public String getCid() {
                return cid;
            }

            public String getAudio_url() {
                return audio_url;
            }

            public String getPrice() {
                return price;
            }

            public String getProblem() {
                return problem;
            }

            public String getAudio_time() {
                return audio_time;
            }

            public String getCountnum() {
                return countnum;
            }

            public String getType() {
                return type;
            }

            public String getPro_type() {
                return pro_type;
            }
        }
    }
}
