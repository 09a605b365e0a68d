/*
 * Wraps a single order string inside content; the getter returns null when the reply lacks it.
 */
package com.app.tianqi.zwtj.models;

/** 文化分充值订单 */
public class CulturalOrderEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String order;

        public String getOrder() {
            return order;
        }
    }
}
