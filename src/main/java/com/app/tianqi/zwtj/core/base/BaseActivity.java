/*
 * Gives every screen the same setup. onCreate builds the preference wrappers, a network helper and
 * the screen width, then calls the iniData and iniView hooks in that order. setContentView wraps
 * the subclass layout in a shared frame that holds a title bar and an empty-state view, so the
 * title and empty-view helpers work only after setContentView has run. The loading dialog is
 * created on first use and dismissed in onDestroy.
 */
package com.app.tianqi.zwtj.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.Storage.sharedprefer.AppSharedper;
import com.app.tianqi.zwtj.Storage.sharedprefer.UserSharedper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.components.net.NetUtil;
import com.app.tianqi.zwtj.components.net.OnStringCallback;
import com.app.tianqi.zwtj.utils.DipUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 界面基类。onCreate 中先 iniData() 再 iniView()；setContentView 在布局上方加标题栏，
 * 请求结果先到 4 个参数的 onResponse，再转给 2 个参数的 onResponse
 */
public class BaseActivity extends FragmentActivity implements OnStringCallback {
    /**
     * Static: each BaseActivity onCreate replaces the shared instance with one built on that
     * activity.
     */
    protected static UserSharedper mUserSharedper;
    protected static AppSharedper mAppSharedper;
    protected NetUtil mNetUtil;
    protected TitleHelper mTitleHelper;
    /**
     * 屏幕宽度（px）
     */
    protected int mWidth;
    private LoadDialog mLoadDialog;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserSharedper = new UserSharedper(this);
        mAppSharedper = new AppSharedper(this);
        mNetUtil = new NetUtil();
        // Measured before the hooks run, so iniData and iniView can already use mWidth.
        mWidth = DipUtil.getWindowWidth(this);
        iniData();
        // onCreate sets no layout itself, so iniView (or an earlier hook) must call setContentView
        // before it touches the title bar or the empty view.
        iniView();
    }

    protected void iniData() {
    }

    protected void iniView() {
    }

    @Override
    public void setContentView(int layoutResID) {
        View root = getLayoutInflater().inflate(R.layout.layout_base, null);
        ViewGroup content = (ViewGroup) root.findViewById(R.id.base_content);
        // Inflated against content so its layout params apply, but not attached by inflate; it is
        // then inserted at index 0, ahead of any children base_content already has.
        content.addView(getLayoutInflater().inflate(layoutResID, content, false), 0);
        // mEmptyView and mTitleHelper exist only after this call; setTitle, setBackGone or
        // showEmptyView called earlier would hit null.
        mEmptyView = root.findViewById(R.id.base_empty);
        mTitleHelper = new TitleHelper(root.findViewById(R.id.title_root));
        super.setContentView(root);
    }

    public void setTitle(String title) {
        mTitleHelper.setTitle(title);
    }

    public void setTitleVisible(boolean visible) {
        mTitleHelper.setVisible(visible);
    }

    public void setBackGone() {
        // Hides only the left icon; the rest of the title bar keeps its visibility.
        mTitleHelper.getmLeftIv1().setVisibility(View.GONE);
    }

    /**
     * 标题栏返回键：与系统返回键相同，界面自己的返回处理（保存、提示、回传结果）都会执行
     */
    public void onBackListener(View view) {
        onBackPressed();
    }

    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Looks the view up on every call, and viewId must name a TextView in the current layout.
     */
    public void setTv(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    public void showLoadDialog() {
        // Created on first use and reused afterwards.
        if (mLoadDialog == null) {
            mLoadDialog = new LoadDialog(this);
        }
        // Skipped while the activity is finishing, because showing a dialog on a finishing window
        // can throw. Also skipped when the dialog is already showing, so repeated calls do not
        // stack.
        if (!isFinishing() && !mLoadDialog.isShowing()) {
            mLoadDialog.show();
        }
    }

    public void hideLoadDialog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(int resId) {
        showShortToast(getString(resId));
    }

    public boolean isLogin() {
        // Login state is the "isLogin" flag in app preferences, and reads false when the flag is
        // absent.
        return mAppSharedper.getBoolean("isLogin", false);
    }

    public void showLoginDialog() {
        // Only shows a toast asking the user to log in first; no dialog is opened.
        showShortToast("请先登录");
    }

    public void skipActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void skipActivity(Class<?> cls, Intent intent) {
        // Reuses the caller's intent so its extras are carried; any target class already set on it
        // is overwritten.
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * 界面销毁时释放资源，子类按需实现
     */
    public void destroy() {
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        // Drops the Call and Response; override this four-argument form instead when headers or
        // status are needed.
        onResponse(result, packageParams);
    }

    @Override
    public void onResponse(String result, NetPackageParams packageParams) {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        hideLoadDialog();
        super.onDestroy();
    }
}
