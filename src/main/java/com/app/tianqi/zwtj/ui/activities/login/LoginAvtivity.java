/*
 * Handles password login. The phone and password fields start from app preferences, and a shared
 * text watcher enables the done button only while both fields contain non-blank text. The done
 * button sends the mobile number, the MD5 of the password and type "1" with tag 0. On a 200 reply,
 * onResponse copies the member's fields into user preferences, marks the app as logged in, keeps
 * the phone and blanks the stored password, and starts the IM connection and PushService. It then
 * either opens profile entry or marks the profile as written, broadcasts "login_success_refresh"
 * and finishes this screen and SmLoginActivity. Other buttons lead to registration and SMS login.
 */
package com.app.tianqi.zwtj.ui.activities.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.im.ImUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.components.umeng.UmengConfig;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.customs.services.PushService;
import com.app.tianqi.zwtj.models.LoginEntry;
import com.app.tianqi.zwtj.utils.MD5Util;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implementing TextWatcher lets one instance watch both fields; only afterTextChanged does any
 * work.
 */
public class LoginAvtivity extends BaseActivity implements TextWatcher {

    private TextView mPhoneEt, mPwEt;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_login);
        setTitle("");
        // Hides every title-bar item, then shows only the back icon on a transparent bar.
        mTitleHelper.setAllHide();
        mTitleHelper.getmLeftIv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRootView().setVisibility(View.VISIBLE);
        mTitleHelper.getmRootView().setBackgroundColor(getResources().getColor(R.color.transparent));
        mTitleHelper.getmLeftIv1().setImageResource(R.drawable.back_black);
        mPhoneEt = (TextView) findViewById(R.id.et_phone);//用户名
        mPwEt = (TextView) findViewById(R.id.et_pw1);//密码
        mTitleHelper.getmRightTv2().setText("注册");
        mTitleHelper.getmRightTv2().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv2().setTextColor(getResources().getColor(R.color.gray333));
        mTitleHelper.getmRightTv2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               skipActivity(RegAvtivity.class);
            }
        });
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginListener(v);
            }
        });
        mPhoneEt.setText(mAppSharedper.getString("phone", ""));
        // A successful login writes an empty string under "Pw", so after that this field starts
        // blank.
        mPwEt.setText(mAppSharedper.getString("Pw", ""));
        mPhoneEt.addTextChangedListener(this);
        mPwEt.addTextChangedListener(this);

        findViewById(R.id.sm_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipActivity(SmLoginActivity.class);
            }
        });

        // The watchers were attached after the fields were prefilled, so this call sets the
        // button's first state.
        checkInput();
    }

    @Override
    protected void iniData() {
        super.iniData();
    }

    public void onLoginListener(View view) {
        String phone = mPhoneEt.getText().toString().trim();
        String pw = mPwEt.getText().toString().trim();
        // Only the password is checked on its own: a blank phone with a password set goes on to
        // loadData, while both blank gives the generic message.
        if (StrUtil.isEmpty(phone) && StrUtil.isEmpty(pw)) {
            showShortToast("登录信息不能为空!");
        } else if (StrUtil.isEmpty(pw)) {
            showShortToast(R.string.phone_tip3);
        } else {
            loadData(phone, pw);
        }
    }

    public void onForgetListener(View view) {
        skipActivity(ForgetPwAvtivity.class);
    }

    public void onRegListener(View view) {
        skipActivity(RegAvtivity.class);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkInput();
    }

    private void checkInput() {
        // Text is trimmed, so spaces alone keep the button disabled.
        if (mPhoneEt.getText().toString().trim().length() > 0 &&
                mPwEt.getText().toString().trim().length() > 0) {
            findViewById(R.id.tv_done).setEnabled(true);
        } else {
            findViewById(R.id.tv_done).setEnabled(false);
        }
    }

    private void loadData(String phone, String pw) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("mobile", phone);
        // Only the MD5 of the trimmed password is sent, so leading or trailing spaces are never
        // part of the hash.
        param.put("password", MD5Util.getMD5(pw));
        param.put("type", "1");
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlLogin, param, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        // On a non-200 result, only the server's message is shown; no preferences change.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            LoginEntry entry = JsonUtil.fromJson(result, LoginEntry.class);
            // A reply without a member returns quietly; the loading dialog is already hidden at
            // this point.
            if (entry == null || entry.getContent() == null || entry.getContent().getMember() == null) {
                return;
            }
            MobclickAgent.onEvent(this, UmengConfig.Str.EVENT_ID_LOGIN);
            LoginEntry.ContentBean.MemberBean bean = entry.getContent().getMember();
            // The login flag lives in app preferences, while the member's own fields go to user
            // preferences.
            mAppSharedper.putBoolean("isLogin", true);
            mUserSharedper.putString("uid", StrUtil.nullToStr(bean.getUid()));
            mUserSharedper.putString("sessionid", StrUtil.nullToStr(bean.getSessionid()));
            mUserSharedper.putString("inactive", StrUtil.nullToStr(bean.getInactive()));
            mUserSharedper.putString("rytoken", StrUtil.nullToStr(bean.getToken()));
            mUserSharedper.putString("sex", StrUtil.nullToStr(bean.getSex()));
            mUserSharedper.putString("birthday", StrUtil.nullToStr(bean.getBirthday()));
            mUserSharedper.putString("headicon", StrUtil.nullToStr(bean.getHeadicon()));
            mUserSharedper.putString("username", StrUtil.nullToStr(bean.getUsername()));
            mUserSharedper.putString("isvip", StrUtil.nullToStr(bean.getIsvip()));
            mUserSharedper.putString("isappvip", StrUtil.nullToStr(bean.getAppvip()));
            mUserSharedper.putString("yuanfen", StrUtil.nullToStr(bean.getYuanfen()));

            // The phone is kept so the next login screen can prefill it; the password is stored as
            // empty.
            mAppSharedper.putString("phone", mPhoneEt.getText().toString().trim());
            mAppSharedper.putString("Pw", "");// 密码不明文保存，清掉旧版本留下的
            //极光注册别名方法
            TJApplication.getInstance().setJpAliasByUid();
            // The token saved under "rytoken" above is also used for the IM connection, which
            // TJApplication opens.
            TJApplication.getInstance().connect(StrUtil.nullToStr(bean.getToken()));
            Intent startIntent = new Intent(this, PushService.class);
            startService(startIntent);

            // When isopen is "1", the user goes to PersMsgActivity with action and isreg both "1",
            // isRegLogin set to true and isMsgLogin set to false; otherwise only iswritepersmsg is
            // set.
            if (bean.getIsopen().equals("1")) {
                Intent intent = new Intent(this, PersMsgActivity.class);
                intent.putExtra("action","1");
                intent.putExtra("isreg", "1");
                mUserSharedper.putBoolean("isRegLogin", true);
                mUserSharedper.putBoolean("isMsgLogin", false);
                startActivity(intent);
            } else {
                mUserSharedper.putBoolean("iswritepersmsg", true);
            }
            // The broadcast is sent in both branches, so receivers of this action refresh
            // whichever path was taken.
            Intent int_msg = new Intent("login_success_refresh");
            sendBroadcast(int_msg);
            // Finishing by class closes both login routes, whichever one was opened first.
            TJApplication.getInstance().FinishActivityByClass(LoginAvtivity.class);
            TJApplication.getInstance().FinishActivityByClass(SmLoginActivity.class);
        }

    }

    //连接融云服务器
    private void connect(String token) {
        if (token.isEmpty() || RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            return;
        }
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userid) {
                ImUtil.setUserInfoById(mUserSharedper.getString("headicon", ""), mUserSharedper.getString("username", ""), userid);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
