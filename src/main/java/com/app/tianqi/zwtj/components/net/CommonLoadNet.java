/*
 * Sends requests whose replies are only logged. loadDataShareBack posts the share type to the
 * share-callback URL through NetUtil with tag 0. NetUtil calls the four-argument onResponse on the
 * main thread, which forwards to the two-argument one, and that logs the full URL with the reply.
 */
package com.app.tianqi.zwtj.components.net;

import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 不需要界面处理结果的请求
 */
public class CommonLoadNet implements OnStringCallback {

    /**
     * 分享成功后告知服务器
     */
    public void loadDataShareBack(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        new NetUtil().loadDataPost(new NetPackageParams(Config.Url.UrlSharecallback, params, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        onResponse(result, packageParams);
    }

    @Override
    public void onResponse(String result, NetPackageParams packageParams) {
        LogUtil.e(packageParams.getUrlFull() + " " + result);
    }
}
