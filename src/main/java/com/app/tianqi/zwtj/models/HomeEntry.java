/*
 * Declares only empty nested types, with no fields or methods to read.
 */
package com.app.tianqi.zwtj.models;

/** 首页分类 */
public class HomeEntry {
    public static class ContentBean {
        public static class CategrayBean {
        }
    }
}
