/*
 * Contract for NetUtil results. NetUtil calls only the four-argument method, on the main thread,
 * so implementations route to the two-argument one themselves.
 */
package com.app.tianqi.zwtj.components.net;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调，在主线程调用。网络失败时 call、response 为空，result 是一个非 200 的结果
 */
public interface OnStringCallback {

    void onResponse(String result, Call call, Response response, NetPackageParams packageParams);

    void onResponse(String result, NetPackageParams packageParams);
}
