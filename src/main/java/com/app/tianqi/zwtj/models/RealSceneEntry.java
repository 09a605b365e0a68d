/*
 * Holds a real-scene analysis: an overall description and a list of per-direction entries. Each
 * entry has a direction, a scene, a verdict and a description, read only through getters.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 实景分析：总评，和八个方位各自的场景、吉凶（"吉" 或 "凶"）与说明
 */
public class RealSceneEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String desc;
        /**
         * The code fixes no length for this list, so check its size before reading any entry by
         * position.
         */
        private List<ListBean> list;

        public String getDesc() {
            return desc;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String fangwei;
            private String changjing;
            private String jixiong;
            private String desc;

            public String getFangwei() {
                return fangwei;
            }

            public String getChangjing() {
                return changjing;
            }

            public String getJixiong() {
                return jixiong;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
