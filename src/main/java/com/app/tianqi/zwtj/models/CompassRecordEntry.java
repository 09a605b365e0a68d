/*
 * Holds a reply whose content wraps a list of records, each with an id and an rname. No field is
 * assigned in this class, so every getter returns null until the fields are filled from outside.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 罗盘：我的风水记录
 */
public class CompassRecordEntry {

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
            private String rname;

            public String getId() {
                return id;
            }

            public String getRname() {
                return rname;
            }
        }
    }
}
