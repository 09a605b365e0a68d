/*
 * Read-only model carrying the username returned after a name change.
 */
package com.app.tianqi.zwtj.models;

/** 修改姓名 */
public class ChangeNameEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
