/*
 * Wraps a single id under content; the getter returns whatever id the reply gave, or null.
 */
package com.app.tianqi.zwtj.models;

/** 提问前查询免费提问券 */
public class GodDetailQuesCheckEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
