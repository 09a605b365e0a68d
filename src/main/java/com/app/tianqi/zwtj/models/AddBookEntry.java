/*
 * Read-only model holding two independent lists: categories (id and name) and books (id, name,
 * myadd, addnum). Nothing in this code links a book to a category. Either list stays null when the
 * response omits it.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 抄经：全部经书（分类与经书列表）
 */
public class AddBookEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<TypelistBean> typelist;
        private List<BooklistBean> booklist;

        public List<TypelistBean> getTypelist() {
            return typelist;
        }

        public List<BooklistBean> getBooklist() {
            return booklist;
        }

        public static class TypelistBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class BooklistBean {
            private String id;
            private String name;
            private String myadd;
            /**
             * myadd and addnum are strings and must be parsed before use as numbers.
             */
            private String addnum;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMyadd() {
                return myadd;
            }

            public String getAddnum() {
                return addnum;
            }
        }
    }
}
