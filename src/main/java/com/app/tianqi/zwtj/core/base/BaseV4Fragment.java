/*
 * Gives fragments the same preference access, network helper and response routing as BaseActivity,
 * and forwards dialogs, toasts and login prompts to the host activity. The host must be a
 * BaseActivity, because getBaseActivity casts getActivity(). The preference wrappers are created
 * in onAttach, so isLogin works only once the fragment is attached.
 */
package com.app.tianqi.zwtj.core.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.tianqi.zwtj.Storage.sharedprefer.AppSharedper;
import com.app.tianqi.zwtj.Storage.sharedprefer.UserSharedper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.components.net.NetUtil;
import com.app.tianqi.zwtj.components.net.OnStringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页各标签页的基类，加载框、提示、登录判断交给所在的 BaseActivity
 */
public class BaseV4Fragment extends Fragment implements OnStringCallback {
    protected View mView;
    /**
     * Created when the fragment is constructed, unlike the preference wrappers, which wait for
     * onAttach.
     */
    protected NetUtil mNetUtil = new NetUtil();
    protected UserSharedper mUserSharedper;
    protected AppSharedper mAppSharedper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mUserSharedper = new UserSharedper(context);
        mAppSharedper = new AppSharedper(context);
    }

    private BaseActivity getBaseActivity() {
        // Returns null while the fragment is detached, and throws ClassCastException if the host
        // is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    public boolean isLogin() {
        return mAppSharedper.getBoolean("isLogin", false);
    }

    public void showLoginDialog() {
        getBaseActivity().showLoginDialog();
    }

    public void showLoadDialog() {
        getBaseActivity().showLoadDialog();
    }

    public void hideLoadDialog() {
        // Guarded because hiding usually follows a response, which can arrive after the fragment
        // has been detached; the other forwarders have no such guard.
        if (getActivity() != null) {
            getBaseActivity().hideLoadDialog();
        }
    }

    public void showShortToast(String text) {
        getBaseActivity().showShortToast(text);
    }

    public void skipActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        // Same routing as BaseActivity: subclasses override the two-argument form.
        onResponse(result, packageParams);
    }

    @Override
    public void onResponse(String result, NetPackageParams packageParams) {
    }
}
