/*
 * Read-only model of a launch ad nested two levels deep, content then guanggao, holding an isopen
 * flag, an image and a page title and URL. isopen is a string, so checks compare text, and either
 * level can be null when absent.
 */
package com.app.tianqi.zwtj.models;

/** 启动页广告 */
public class AdvEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private GuanggaoBean guanggao;

        public GuanggaoBean getGuanggao() {
            return guanggao;
        }

        public static class GuanggaoBean {
            private String isopen;
            private String img;
            private String h5title;
            private String h5url;

            public String getIsopen() {
                return isopen;
            }

            public String getImg() {
                return img;
            }

            public String getH5title() {
                return h5title;
            }

            public String getH5url() {
                return h5url;
            }
        }
    }
}
