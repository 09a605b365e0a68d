/*
 * Implements SMS-code login. The user enters a phone number, requests a code, and then posts the
 * number and code to a quick-login endpoint. Both requests go through mNetUtil, tagged 0 for the
 * code and 1 for login, and onResponse(String, NetPackageParams) branches on that tag. A
 * successful login writes session and user data into the two shared-preference stores, sets up
 * push and chat, starts PushService, may open a profile screen, broadcasts a refresh and finishes
 * both login activities. A Handler-driven countdown kept in a static field disables the code
 * button, and it carries on across new instances of this screen.
 */
package com.app.tianqi.zwtj.ui.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.customs.services.PushService;
import com.app.tianqi.zwtj.models.SMEntry;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 短信登录
 */
public class SmLoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_phone ,et_code;
    private TextView sm_login, get_code,account_login;
    // =======================短信发送相关
    private static int time = 60;// 倒计时60秒
    /**
     * Runs the countdown held in the static time field. That field outlives this instance, so a
     * value below 60 means a countdown is still in progress.
     */
    private MyCodeHandler mMyCodeHandler;
    /**
     * Holds the parsed login response. It is only filled when a tag 1 response succeeds.
     */
    private SMEntry smEntry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sm_login_layout);
        initView();
        initListener();
        // Runs after the views are bound because it reads both fields. At start both are empty, so
        // the login button begins disabled.
        checkInput();
        }

    private void initView() {
        mTitleHelper.setAllHide();
        mTitleHelper.getmLeftIv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRootView().setVisibility(View.VISIBLE);
        mTitleHelper.getmRootView().setBackgroundColor(getResources().getColor(R.color.transparent));
        mTitleHelper.getmLeftIv1().setImageResource(R.drawable.back_black);
        mTitleHelper.getmRightTv2().setText("注册");
        mTitleHelper.getmRightTv2().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv2().setTextColor(getResources().getColor(R.color.gray333));
        mTitleHelper.getmRightTv2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipActivity(RegAvtivity.class);


            }
        });
        mMyCodeHandler=new MyCodeHandler();
        // The message is queued rather than handled at once, so get_code is already assigned below
        // by the time handleMessage reads it.
        if (time < 60) {// 再次进入时接着倒计时
            mMyCodeHandler.sendEmptyMessage(0);
        }
        et_phone=(EditText)findViewById(R.id.et_phone);
        et_code =(EditText)findViewById(R.id.et_code);
        sm_login=(TextView)findViewById(R.id.sm_login);
        get_code=(TextView)findViewById(R.id.get_code);
        account_login=(TextView)findViewById(R.id.account_login);

    }

    private void initListener() {
        sm_login.setOnClickListener(this);
        get_code.setOnClickListener(this);
        account_login.setOnClickListener(this);
        et_phone.addTextChangedListener(this);
        et_code.addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMyCodeHandler.removeMessages(0);// 倒计时交给下次进入的界面，免得两处同时递减
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sm_login:
                // The fields are trimmed, so whitespace-only input counts as empty.
                if(TextUtils.isEmpty(et_phone.getText().toString().trim())||TextUtils.isEmpty(et_code.getText().toString().trim())){
                    showShortToast("登录信息不能为空!");
                }else{
                    postLoginData();
                }
                break;
            case R.id.get_code:
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    showShortToast("请输入手机号码");
                } else {
                    // The countdown starts as soon as the number is non-empty, before the request
                    // is sent.
                    mMyCodeHandler.sendEmptyMessage(0);
                    postCodeData();
                }
                break;
            case R.id.account_login:
                Intent intent=new Intent(SmLoginActivity.this,LoginAvtivity.class);
                startActivity(intent);
                break;
        }
    }


    //短信验证码登录
    private void postLoginData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("mobile",et_phone.getText().toString().trim());
        param.put("checkcode",et_code.getText().toString().trim());
        // Tag 1 marks this as the login request in onResponse.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlQuickLogin, param, 1), this);
    }
    //获取验证码
    private void postCodeData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("mobile", et_phone.getText().toString().trim());
        param.put("type","3");
        // Tag 0 marks the code request. Its successful response is handled without further action.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlSendCode, param, 0), this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit to either field, so the login button tracks whether both fields
        // are filled.
        checkInput();
    }
    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        // This overload only delegates to the base class. Results are handled in the two-argument
        // onResponse below.
        super.onResponse(result, call, response, packageParams);

    }
    @Override
    public void onResponse(String result, NetPackageParams packageParams) {
        super.onResponse(result, packageParams);
        // Runs for both tags, even though only the login request shows the dialog.
        hideLoadDialog();
        // Any status other than 200 shows the server's description as a toast and skips all state
        // changes.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {

            }
            if (packageParams.getmTag() == 1) {
                // sessionid and uid are stored as returned. The remaining optional fields pass
                // through StrUtil.nullToStr before being stored.
                smEntry = JsonUtil.fromJson(result, SMEntry.class);
                mAppSharedper.putBoolean("isLogin",true);
                mUserSharedper.putString("sessionid",smEntry.getContent().getSessionid());
                mUserSharedper.putString("uid",smEntry.getContent().getUid());
                mUserSharedper.putString("rytoken", StrUtil.nullToStr(smEntry.getContent().getToken()));
                mUserSharedper.putString("headicon", StrUtil.nullToStr(smEntry.getContent().getHeadicon()));
                mUserSharedper.putString("username", StrUtil.nullToStr(smEntry.getContent().getUsername()));
                mUserSharedper.putString("isvip", StrUtil.nullToStr(smEntry.getContent().getIsvip()));
                // The phone number comes from the parameters that were actually sent, not from the
                // field, so later edits to the field don't affect it.
                mAppSharedper.putString("phone",packageParams.getParams().get("mobile"));
                mAppSharedper.putString("Pw","");
                //按uid设置推送别名
                TJApplication.getInstance().setJpAliasByUid();
                //连接融云
                TJApplication.getInstance().connect(mUserSharedper.getString("rytoken",""));
                //开启后台服务
                Intent startIntent = new Intent(SmLoginActivity.this, PushService.class);
                startService(startIntent);
                //是否需要完善资料
                if (smEntry.getContent().getIsopen().equals("1")){
                    // When isopen is "1", PersMsgActivity opens with action "2" and the isreg
                    // value. isRegLogin records whether isreg is "1", and isMsgLogin is set true.
                    // Otherwise only iswritepersmsg is set true.
                    Intent intent = new Intent(SmLoginActivity.this, PersMsgActivity.class);
                    intent.putExtra("action","2");
                    intent.putExtra("isreg",smEntry.getContent().getIsreg());
                    if (smEntry.getContent().getIsreg().equals("1")){
                        mUserSharedper.putBoolean("isRegLogin",true);
                    }else {
                        mUserSharedper.putBoolean("isRegLogin",false);
                    }
                    mUserSharedper.putBoolean("isMsgLogin",true);
                    startActivity(intent);
                }else {
                    mUserSharedper.putBoolean("iswritepersmsg",true);
                }
                // The refresh broadcast is sent on both branches, after the profile screen, if
                // any, has been started.
                Intent intent = new Intent("login_success_refresh");
                sendBroadcast(intent);
                //释放登录注册的activity
                TJApplication tjapp = (TJApplication) getApplication();
                // Both login screens are finished through the application's activity registry.
                // PersMsgActivity, started above, stays open.
                tjapp.FinishActivityByClass(LoginAvtivity.class);
                tjapp.FinishActivityByClass(SmLoginActivity.class);
            }
        }
    }

    /**
     * 验证码倒计时
     */
    class MyCodeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Each tick disables the button, schedules the next tick 1000 ms later,
                    // decrements, and shows the remaining seconds. Starting from 60, the first
                    // tick shows "59s" and the sixtieth shows "0s". The next tick finds time at 0,
                    // resets it to 60 and re-enables the button.
                    if (time <= 0) {
                        time = 60;
                        get_code.setText("重新获取");
                        get_code.setEnabled(true);
                    } else {
                        get_code.setEnabled(false);
                        this.sendEmptyMessageDelayed(0, 1000);
                        time--;
                        get_code.setText(time + "s");
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Enables the login button only when both trimmed fields are non-empty. It looks the button up
     * by id rather than using the sm_login field.
     */
    private void checkInput() {

        if (et_phone.getText().toString().trim().length()>0 && et_code.getText().toString().trim().length()>0) {
            findViewById(R.id.sm_login).setEnabled(true);
        } else {
            findViewById(R.id.sm_login).setEnabled(false);
        }
    }


}
