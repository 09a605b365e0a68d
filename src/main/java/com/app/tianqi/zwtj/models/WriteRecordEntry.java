/*
 * Holds the copying record reply: content wraps a list of rows, each with rid, name and optime as
 * Strings. Only getters exist, and optime stays text; nothing here parses it into a date.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 抄经：抄写记录
 */
public class WriteRecordEntry {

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
            private String rid;
            private String name;
            private String optime;

            public String getRid() {
                return rid;
            }

            public String getName() {
                return name;
            }

            public String getOptime() {
                return optime;
            }
        }
    }
}
