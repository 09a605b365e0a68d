/*
 * Read-only model of compass sectors. Each list item has min and max bounds, a direction, and
 * ershisi_sit and ershisi_dir strings. The bounds are strings, so finding the sector for a heading
 * means parsing both before comparing. The list stays null when absent.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 罗盘：方位度数区间
 */
public class CompassEntry {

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
            private String min;
            private String max;
            private String dir;
            private String ershisi_sit;
            private String ershisi_dir;

            public String getMin() {
                return min;
            }

            public String getMax() {
                return max;
            }

            public String getDir() {
                return dir;
            }

            public String getErshisi_sit() {
                return ershisi_sit;
            }

            public String getErshisi_dir() {
                return ershisi_dir;
            }
        }
    }
}
