/*
 * Resets a password using a phone number and a text code. onSendListener requests a code (tag 1)
 * and, on success, starts a 60-second countdown on the send button. onDoneListener validates the
 * form and posts the phone, code and MD5 of the new password (tag 0). onResponse toasts the server
 * message for every reply; after a successful reset it stores the phone for prefill, blanks "Pw"
 * and closes. The countdown lives in mHandler, which reposts itself each second and is cleared in
 * onDestroy.
 */
package com.app.tianqi.zwtj.ui.activities.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 找回密码：手机号收验证码，设置新密码
 */
public class ForgetPwAvtivity extends BaseActivity {
    private EditText mPhoneEt, mCodeEt, mPw1Et, mPw2Et;
    private TextView mCodeTv;
    /**
     * 验证码倒计时（秒）
     */
    private int time = 60;
    /**
     * Each message shows the remaining seconds, decrements and reposts after 1000 ms, so the
     * button reads 60秒 down to 1秒. The next message finds time at 0, resets it to 60 and
     * re-enables the button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (time <= 0) {
                time = 60;
                mCodeTv.setText("重新获取");
                mCodeTv.setEnabled(true);
            } else {
                mCodeTv.setEnabled(false);
                mCodeTv.setText(time + "秒");
                time--;
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_forget_pw);
        setTitle("找回密码");
        mPhoneEt = (EditText) findViewById(R.id.et_phone);
        mCodeEt = (EditText) findViewById(R.id.et_code);
        mPw1Et = (EditText) findViewById(R.id.et_pw1);
        mPw2Et = (EditText) findViewById(R.id.et_pw2);
        mCodeTv = (TextView) findViewById(R.id.tv_send);
        // Prefilled from the "phone" key, which a successful reset also writes.
        mPhoneEt.setText(mAppSharedper.getString("phone", ""));
    }

    public void onSendListener(View view) {
        String phone = mPhoneEt.getText().toString().trim();
        if (StrUtil.isEmpty(phone)) {
            showShortToast(R.string.phone_tip);
        } else {
            showLoadDialog();
            HashMap<String, String> param = new HashMap<>();
            param.put("mobile", phone);
            param.put("type", "2");//找回密码
            mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlSendCode, param, 1), this);
        }
    }

    public void onDoneListener(View view) {
        String phone = mPhoneEt.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        String pw = mPw1Et.getText().toString().trim();
        String pw1 = mPw2Et.getText().toString().trim();
        // Checks run in this order and only the first failure is shown. The 6 to 12 length rule
        // applies to the trimmed first password; the second is only compared for equality.
        if (StrUtil.isEmpty(phone)) showShortToast(R.string.phone_tip);
        else if (StrUtil.isEmpty(code)) showShortToast("请输入验证码!");
        else if (StrUtil.isEmpty(pw)) showShortToast(R.string.pw_tip2);
        else if (StrUtil.isEmpty(pw1)) showShortToast(R.string.pw_tip3);
        else if (pw.length() < 6) showShortToast("您输入的密码不能少于6位!");
        else if (pw.length() > 12) showShortToast("密码由6-12位数字或字母组成!");
        else if (!pw.equals(pw1)) showShortToast("两次输入密码不相同");
        else {
            showLoadDialog();
            HashMap<String, String> param = new HashMap<>();
            param.put("mobile", phone);
            param.put("checkcode", code);
            // The password is sent only as MD5Util's hash.
            param.put("password", MD5Util.getMD5(pw));
            mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlForgetPw, param, 0), this);
        }
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        // The server message is shown for success and failure alike.
        showShortToast(NetHelper.getDescByJson(result));
        if (NetHelper.getResultByJson(result) == 200) {
            if (packageParams.getmTag() == 0) {
                // 登录页预填手机号；密码不明文保存
                mAppSharedper.putString("phone", packageParams.getParams().get("mobile"));
                mAppSharedper.putString("Pw", "");
                finish();
            } else if (packageParams.getmTag() == 1) {
                // Starts the countdown; the first tick disables the send button.
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the handler does not touch mCodeTv after the activity is
        // destroyed.
        mHandler.removeMessages(0);
    }
}
