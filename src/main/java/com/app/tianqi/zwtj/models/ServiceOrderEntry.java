/*
 * Wraps the single order number returned when an order is placed; getContent is null if no content
 * was filled, so check it before calling getOrder.
 */
package com.app.tianqi.zwtj.models;

/** 下单结果：订单号 */
public class ServiceOrderEntry {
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
