package com.app.tianqi.zwtj.core;

/**
 * 全局回调状态
 */
public class BroadCase {
    /**
     * 微信支付结果：0 成功，-1 失败，-2 取消；NO_RESP 表示还没有结果
     */
    public static final int NO_RESP = -100;
    public static int WX_RESP_CODE = NO_RESP;
}
