package com.app.tianqi.zwtj.models;

/** 测算人员列表 */
public class MeasurePresonListEntry {
    public static class ContentBean {
        public static class ListBean {
            private String username;
            private String birstr;
            private String relation;
            private String sex;

            public String getUsername() {
                return username;
            }

            public String getBirstr() {
                return birstr;
            }

            public String getRelation() {
                return relation;
            }

            public String getSex() {
                return sex;
            }
        }
    }
}
