/*
 * Describes a list of asked questions. Each entry has its text, an answer given either as an audio
 * link with a duration or as written text, a count and a listened flag. Every field is private,
 * and getters are the only way to read it; nothing here sets a field, so each stays null unless
 * filled by reflection or a similar mechanism.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 我的提问、偷听列表 */
public class QuestionProblemEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * Null when absent; callers iterating getList must check it first.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /** 提问 id：收听计数用 */
            private String id;
            private String icon;
            private String problem;
            private String audio_url;
            private String answer;
            private String answer_type;
            /**
             * Durations and counts are held as strings, so parse them before any arithmetic and
             * expect empty or non-numeric values.
             */
            private String audio_time;
            private String countnum;
            /**
             * A flag held as a string, so its meaning rests on the exact text the caller compares
             * against.
             */
            private String is_listen;
            private String desc;

            public String getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public String getProblem() {
                return problem;
            }

            public String getAudio_url() {
                return audio_url;
            }

            public String getAnswer() {
                return answer;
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

            public String getIs_listen() {
                return is_listen;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
