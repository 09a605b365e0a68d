package com.app.tianqi.zwtj.models;

/** 我的提问、偷听列表 */
public class QuestionProblemEntry {
    public static class ContentBean {
        public static class ListBean {
            private String icon;
            private String problem;
            private String audio_url;
            private String answer;
            private String answer_type;
            private String audio_time;
            private String countnum;
            private String is_listen;
            private String desc;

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
