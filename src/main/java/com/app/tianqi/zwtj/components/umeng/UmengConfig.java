/*
 * Groups the string ids of custom Umeng analytics events, so each event id is spelled in one
 * place.
 */
package com.app.tianqi.zwtj.components.umeng;

/**
 * 友盟统计
 */
public class UmengConfig {

    /**
     * 自定义事件 id
     */
    public static class Str {
        public static final String EVENT_ID_LOGIN = "login";
        public static final String EVENT_ID_REG = "register";
        public static final String EVENT_ID_PAY_START = "pay_start";
        public static final String EVENT_ID_PAY_SUCCEED = "pay_succeed";
    }
}
