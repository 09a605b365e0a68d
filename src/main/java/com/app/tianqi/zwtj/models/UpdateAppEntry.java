/*
 * Holds the version update reply: content gives version, info text, url and the forced flag. All
 * four are Strings, so callers compare the version and the forced flag as text or parse them
 * first.
 */
package com.app.tianqi.zwtj.models;

/** 版本更新 */
public class UpdateAppEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String version;
        private String info;
        private String url;
        private String forced;

        public String getVersion() {
            return version;
        }

        public String getInfo() {
            return info;
        }

        public String getUrl() {
            return url;
        }

        public String getForced() {
            return forced;
        }
    }
}
