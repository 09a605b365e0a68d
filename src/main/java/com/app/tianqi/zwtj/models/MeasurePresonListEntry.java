/*
 * The root wraps one ContentBean whose list holds ListBean people. Each person has id, username,
 * birstr, relation and sex as strings with getters only, filled reflectively and null when absent.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 测算人员列表 */
public class MeasurePresonListEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String username;
            /**
             * birstr is kept as one preformatted string, and nothing here splits or parses it into
             * date parts.
             */
            private String birstr;
            private String relation;
            private String sex;

            public String getId() {
                return id;
            }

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
