package com.app.tianqi.zwtj.models;

/** 问天机偷听列表 */
public class AskMysteryListEntry {
    public static class ContentBean {
        public static class ListeninfoBean {
            private String problem;
            private String answer_type;
            private String audio_time;
            private String countnum;
            private String type;
            private String audio_url;
            private String price;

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
