/*
 * Registers a user by phone: one request asks for an SMS code (tag 1), another submits phone,
 * hashed password, code and referrer (tag 0), and both replies come back through onResponse. After
 * a successful code request, a Timer counts seconds on a background thread and posts to a Handler
 * that updates the send button on the main thread. The send time is stored as "CodeTime", so
 * reopening the screen within 60 seconds resumes the countdown. A successful registration stores
 * the session data, connects the IM token, starts PushService and opens PersMsgActivity with isreg
 * "1".
 */
package com.app.tianqi.zwtj.ui.activities.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.components.umeng.UmengConfig;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.customs.services.PushService;
import com.app.tianqi.zwtj.models.RegEntry;
import com.app.tianqi.zwtj.utils.MD5Util;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 手机注册
 */
public class RegAvtivity extends BaseActivity {
    private EditText mPhoneEt;
    private EditText mPw1Et;
    private EditText mPw2Et;
    private EditText mCodeEt;
    private TextView mCodeTv;
    private EditText mPersonPhoneEt;

    /**
     * The countdown ends when count reaches this value; ticking from 0, the button shows 60 down
     * to 1 seconds.
     */
    private static final int MAX_TIME = 61;
    private int count = 0;
    /**
     * Created as a field of the activity, so it is bound to the main looper; the timer thread only
     * sends message codes, and all view changes happen here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mCodeTv.setEnabled(false);
                    // With count 21 the label reads " 40秒 " (61 − 21) and the button stays
                    // disabled.
                    mCodeTv.setText("  " + (MAX_TIME - count) + "秒  ");
                    break;
                case 1:
                    mCodeTv.setText("获取");
                    mCodeTv.setEnabled(true);
                    // Message 1 ends the countdown, re-enables the button and stops the timer so
                    // no further ticks arrive.
                    destroyTimer();
                    break;
            }
        }
    };

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_reg);
        setTitle("手机注册");
        mPhoneEt = (EditText) findViewById(R.id.et_phone);
        mPw1Et = (EditText) findViewById(R.id.et_pw1);
        mPw2Et = (EditText) findViewById(R.id.et_pw2);
        mCodeEt = (EditText) findViewById(R.id.et_code);
        mPersonPhoneEt = (EditText) findViewById(R.id.et_friend_phone);
        mCodeTv = (TextView) findViewById(R.id.tv_send);
        // Seconds since the last code request; with no stored time the default 0 gives a very
        // large value, so no countdown starts.
        int timeTemp = (int) ((System.currentTimeMillis() - mAppSharedper.getLong("CodeTime", 0)) / 1000);
        if (timeTemp > 0 && timeTemp < 60) {
            // Resuming mid-countdown: a code sent 20 s ago sets count to 20, and the first tick
            // makes it 21, showing 40 seconds left.
            count = timeTemp;
            downTime();
        }
        mPhoneEt.setSelection(mPhoneEt.getText().toString().length());
        findViewById(R.id.tv_done).setClickable(true);

    }

    @Override
    protected void iniData() {
        super.iniData();
    }

    public void onDoneListener(View view) {
        String phone = mPhoneEt.getText().toString().trim();
        String pw = mPw1Et.getText().toString().trim();
        String pw1 = mPw2Et.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        String friendPhone = mPersonPhoneEt.getText().toString().trim();

        // Only the first failing check shows a toast: phone, password, confirmation, length 6–12,
        // match, then code; loadData runs only if all pass.
        if (StrUtil.isEmpty(phone)) showShortToast(R.string.phone_tip);
        else if (StrUtil.isEmpty(pw)) showShortToast(R.string.pw_tip2);
        else if (StrUtil.isEmpty(pw1)) showShortToast(R.string.pw_tip3);

        else if (pw.length() < 6) {
            showShortToast("您输入的密码不能少于6位!");
            return;
        } else if (pw.length() > 12) {
            showShortToast("密码由6-12位数字或字母组成!");
            return;
        } else if (!pw.equals(pw1)) showShortToast("两次输入密码不相同");
        else if (StrUtil.isEmpty(code)) showShortToast("请输入验证码!");
        else {
            loadData(phone, pw, code, friendPhone);
        }
    }

    public void onSendListener(View view) {
        String phone = mPhoneEt.getText().toString().trim();

        if (StrUtil.isEmpty(phone)) showShortToast(R.string.phone_tip);
        else {
            loadDataSend(phone);
        }
    }

    private void loadData(String phone, String pw, String code, String friendPhone) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        param.put("password", MD5Util.getMD5(pw));
        param.put("checkcode", code);//验证码
        // Unlike PersMsgActivity, the referrer phone is always sent, even as an empty string.
        param.put("parent_mobile", friendPhone);//好友手机号

        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlReg, param, 0), this);
    }

    private void loadDataSend(String phone) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("mobile", phone);//手机号
        param.put("type", "1");//注册
        // Type "1" asks for a registration code; tag 1 sends the reply to the countdown branch of
        // onResponse.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlSendCode, param, 1), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        // The server's description is shown for both success and failure.
        showShortToast(NetHelper.getDescByJson(result));
        if (NetHelper.getResultByJson(result) == 200) {
            if (packageParams.getmTag() == 0) {
                MobclickAgent.onEvent(this, UmengConfig.Str.EVENT_ID_REG);
                // The registration reply is parsed into RegEntry; null token, avatar, name and vip
                // values are stored via StrUtil.nullToStr.
                RegEntry regEntry = JsonUtil.fromJson(result, RegEntry.class);
                RegEntry.ContentBean regBean = regEntry.getContent();
                mAppSharedper.putBoolean("isLogin", true);
                mUserSharedper.putString("sessionid", regBean.getSessionid());
                mUserSharedper.putString("uid", regBean.getUid());
                mUserSharedper.putString("rytoken", StrUtil.nullToStr(regBean.getToken()));
                mUserSharedper.putString("headicon", StrUtil.nullToStr(regBean.getHeadicon()));
                mUserSharedper.putString("username", StrUtil.nullToStr(regBean.getUsername()));
                mUserSharedper.putString("isvip", StrUtil.nullToStr(regBean.getIsvip()));
                mUserSharedper.putString("isvip", StrUtil.nullToStr(regBean.getIsvip()));
                // The phone comes from the stored request parameters rather than the edit field,
                // so it matches what was registered.
                mAppSharedper.putString("phone", packageParams.getParams().get("mobile"));
                mAppSharedper.putString("Pw", "");// 密码不明文保存
                TJApplication.getInstance().setJpAliasByUid();
                // Connects with the token just saved under "rytoken".
                TJApplication.getInstance().connect(mUserSharedper.getString("rytoken", ""));//登录融云

                //启动推送 Service
                Intent startIntent = new Intent(this, PushService.class);
                startService(startIntent);

                Intent intent = new Intent(this, PersMsgActivity.class);
                intent.putExtra("action", "2");
                // isreg "1" makes PersMsgActivity hide its password and referrer rows, since both
                // were entered here.
                intent.putExtra("isreg", "1");
                mUserSharedper.putBoolean("isRegLogin", true);
                startActivity(intent);
                finish();
            } else if (packageParams.getmTag() == 1) {
                // Records the send time for the resume logic in iniView, then restarts the count
                // from zero.
                mAppSharedper.putLong("CodeTime", System.currentTimeMillis());
                count = 0;
                downTime();
            }
        }
    }

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Each run of the task increments count; the first run is immediate and later runs follow
     * every 1000 ms.
     */
    private void downTime() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                count++;
                // Equality is tested, so count must pass through exactly MAX_TIME; when it does,
                // message 1 stops the timer.
                if (count == MAX_TIME) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels and clears both the Timer and its task; called when the countdown ends and when the
     * activity is destroyed.
     */
    private void destroyTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the timer thread so it no longer posts countdown messages after the screen is
        // gone.
        destroyTimer();
    }
}
