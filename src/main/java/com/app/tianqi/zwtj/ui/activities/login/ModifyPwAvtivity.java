/*
 * Changes the account password using three fields: old, new and confirm. onDoneListener checks the
 * input, loadData posts the MD5 of the old and new passwords with tag 0, and onResponse always
 * shows the server's message. On a 200 reply, onResponse also clears the saved password, hides the
 * keyboard and finishes the screen. closeKB is a static helper that hides the soft keyboard for
 * any activity that has a focused view.
 */
package com.app.tianqi.zwtj.ui.activities.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.utils.MD5Util;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ModifyPwAvtivity extends BaseActivity {

    private EditText mPw1Et, mPw2Et, mPw3Et;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_modifypw);
        setTitle(getString(R.string.change_pw));
        mPw1Et = (EditText) findViewById(R.id.et_pw1);
        mPw2Et = (EditText) findViewById(R.id.et_pw2);
        mPw3Et = (EditText) findViewById(R.id.et_pw3);
    }

    @Override
    protected void iniData() {
        super.iniData();
    }

    /**
     * Checks run in order and stop at the first failure. The old password is only checked for
     * being non-empty, and only the length of the new one is limited. For example, "abc12" (5
     * characters) fails the minimum, "abcdefghijklm" (13 characters) fails the 6–12 range, and a
     * blank confirm field fails the equality check.
     */
    public void onDoneListener(View view) {
        String pw = mPw1Et.getText().toString().trim();
        String pw1 = mPw2Et.getText().toString().trim();
        String pw2 = mPw3Et.getText().toString().trim();

        if (StrUtil.isEmpty(pw))
            showShortToast(R.string.pw_tip5);
        else if (StrUtil.isEmpty(pw1))
            showShortToast("请再次输入密码");
        else if (pw1.length() < 6) {
            showShortToast("您输入的密码不能少于6位!");
        } else if (pw1.length() > 12) {
            showShortToast("密码由6-12位数字或字母组成!");
        } else if (!pw1.equals(pw2))
            showShortToast("两次输入密码不相同");
        else
            loadData(pw, pw1);
    }

    private void loadData(String pw, String pw1) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("oldpassword", MD5Util.getMD5(pw));
        param.put("newpassword", MD5Util.getMD5(pw1));
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlModifyPw, param, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);

        hideLoadDialog();
        // The message is shown whether or not the change succeeded.
        showShortToast(NetHelper.getDescByJson(result));
        if (NetHelper.getResultByJson(result) == 200) {
            if (packageParams.getmTag() == 0) {
                // Blanks the saved password, so the login screen never prefills it.
                mAppSharedper.putString("Pw", "");// 密码不明文保存
                // Hiding the keyboard before finish dismisses the soft input that was open for
                // these fields together with the screen.
                closeKB(ModifyPwAvtivity.this);
                finish();
            }
        }
    }

    /**
     * 关闭键盘事件
     *
     * @param activity
     */
    public static void closeKB(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    0);
        }
    }
}
