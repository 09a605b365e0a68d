/*
 * Read-only model of a list of answers to listen in on. Each item carries the answer id, the
 * category and teacher ids that are passed when buying, the question, answer type, audio length
 * and URL, a listen count, a type and a price. Every field is a string, counts and price included,
 * so numeric use needs parsing. A missing list stays null.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 问天机偷听列表 */
public class AskMysteryListEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<ListeninfoBean> listeninfo;

        public List<ListeninfoBean> getListeninfo() {
            return listeninfo;
        }

        public static class ListeninfoBean {
            /** 回答（语音）的 id：偷听计数、购买用 */
            private String id;
            /** 服务类别 id，购买时传 cid */
            private String cid;
            /** 回答的老师 id，购买时传 masterid */
            private String mid;
            private String problem;
            private String answer_type;
            private String audio_time;
            private String countnum;
            private String type;
            private String audio_url;
            /**
             * Kept as a string; parse it before comparing with zero or summing.
             */
            private String price;

            public String getId() {
                return id;
            }

            public String getCid() {
                return cid;
            }

            public String getMid() {
                return mid;
            }

            public String getProblem() {
                return problem;
            }

            public String getAnswer_type() {
                return answer_type;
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

            public String getAudio_url() {
                return audio_url;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
