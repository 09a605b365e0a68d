/*
 * Read-only model of a compass distribution. content carries guawei, sstr, a direction and an
 * angle, all strings, plus a list of bazhai and jixiong pairs. The angle must be parsed before any
 * arithmetic. The list stays null when absent.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 罗盘：八宅分布
 */
public class BgfbEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String guawei;
        private String sstr;
        private String dir;
        private String angle;
        private List<ListBean> list;

        public String getGuawei() {
            return guawei;
        }

        public String getSstr() {
            return sstr;
        }

        public String getDir() {
            return dir;
        }

        public String getAngle() {
            return angle;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String bazhai;
            private String jixiong;

            public String getBazhai() {
                return bazhai;
            }

            public String getJixiong() {
                return jixiong;
            }
        }
    }
}
