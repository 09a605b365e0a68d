/*
 * One ContentBean wraps booklist, a list of BooklistBean entries with id, name, icon, num and rat
 * strings. These are exposed by getters only, so all are filled reflectively and read null when
 * missing.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 抄经：我的功德箱
 */
public class MyBookBoxEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<BooklistBean> booklist;

        public List<BooklistBean> getBooklist() {
            return booklist;
        }

        public static class BooklistBean {
            private String id;
            private String name;
            private String icon;
            private String num;
            /**
             * num and rat are strings, so any count or ratio use needs parsing, and a malformed
             * value fails in the caller, not here.
             */
            private String rat;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getNum() {
                return num;
            }

            public String getRat() {
                return rat;
            }
        }
    }
}
