/*
 * Collects a birthday, a sex and, for users not coming straight from registration, a new password
 * and a referrer phone, then posts them to the profile endpoint. The birthday is picked in
 * DateActivity through a static listener whose callback fills birthdayStr, yangli, runyue and the
 * visible date text. The isreg extra decides whether the password and referrer rows are shown and
 * whether the password is validated. A success reply (tag 0) sets the profile and login flags,
 * broadcasts a refresh and opens the main screen. Any other result code only shows the server's
 * message.
 */
package com.app.tianqi.zwtj.ui.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.ui.activities.MainActivity;
import com.app.tianqi.zwtj.ui.activities.me.DateActivity;
import com.app.tianqi.zwtj.utils.MD5Util;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class PersMsgActivity extends BaseActivity implements View.OnClickListener {
    private String action;
    private String isreg;
    private LinearLayout birthdayLine;
    private TextView birthdayText;
    /**
     * Both keep these starting values until the DateActivity callback overwrites them; the
     * callback sets yangli to "1" or "2" and runyue to "1" or "0".
     */
    private String yangli = "0";
    private String runyue = "1";
    private String birthdayStr;
    private LinearLayout sexBoyLine;
    private LinearLayout sexGirlLine;
    private TextView vipInstro;
    private TextView tvSure;
    private LinearLayout msg_line;
    private EditText et_friend_phone;
    private LinearLayout pass_line;
    private EditText pass_edit1, pass_edit2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pers_msg);
        initView();
        initListener();
    }

    private void initView() {
        action = getIntent().getStringExtra("action");
        // "1" marks arrival from RegAvtivity; initView and the confirm handler both compare
        // against it.
        isreg = getIntent().getStringExtra("isreg");
        birthdayLine = (LinearLayout) findViewById(R.id.birthday_line);
        birthdayText = (TextView) findViewById(R.id.birthday_text);
        sexBoyLine = (LinearLayout) findViewById(R.id.sex_boy_line);
        sexGirlLine = (LinearLayout) findViewById(R.id.sex_girl_line);
        vipInstro = (TextView) findViewById(R.id.vip_instro);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        msg_line = (LinearLayout) findViewById(R.id.msg_line);
        et_friend_phone = (EditText) findViewById(R.id.et_friend_phone);

        pass_line = (LinearLayout) findViewById(R.id.pass_line);
        pass_edit1 = (EditText) findViewById(R.id.pass_edit1);
        pass_edit2 = (EditText) findViewById(R.id.pass_edit2);

        if (mUserSharedper.isVip()) {
            vipInstro.setVisibility(View.VISIBLE);
        } else {
            vipInstro.setVisibility(View.GONE);
        }

        // Coming from registration the password was already set there, so the password and
        // referrer rows are hidden; any other value shows both.
        if (isreg.equals("1")) {
            pass_line.setVisibility(View.GONE);
            msg_line.setVisibility(View.GONE);
        } else {
            pass_line.setVisibility(View.VISIBLE);
            msg_line.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // The boy row starts selected, so getSex returns "1" unless the user taps the girl row.
        sexBoyLine.setSelected(true);
        sexGirlLine.setSelected(false);
        birthdayLine.setOnClickListener(this);
        sexBoyLine.setOnClickListener(this);
        sexGirlLine.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLogin()) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sex_boy_line:
                sexBoyLine.setSelected(true);
                sexGirlLine.setSelected(false);
                break;
            case R.id.sex_girl_line:
                sexBoyLine.setSelected(false);
                sexGirlLine.setSelected(true);
                break;
            case R.id.birthday_line:
                // Flags sent to DateActivity: hour selection and the lunar-calendar option.
                Intent intent = new Intent(PersMsgActivity.this, DateActivity.class);
                intent.putExtra("isShowHour", true);
                intent.putExtra("isShowChina", true);
                skipActivity(DateActivity.class, intent);
                // The listener is a static member of DateActivity registered after the launch
                // call; its callback runs on this instance and updates the fields later read by
                // the confirm button.
                DateActivity.setmChinaDateChooseListener(new DateActivity.ChinaDateChooseListener1() {
                    @Override
                    public void onUpdata(int mYear, int mMonth, int mDay, int mHour, boolean isChina, boolean isRunMonth, String txt) {
                        // Builds "year-month-day hour:00" with month, day and hour each passed
                        // through StrUtil.format2f; minutes are always 00, because only the hour
                        // is picked.
                        birthdayStr = mYear + "-" + StrUtil.format2f(mMonth) + "-" + StrUtil.format2f(mDay) + " " + StrUtil.format2f(mHour) + ":00";
                        birthdayText.setText(txt);
                        if (isRunMonth) {
                            runyue = "1";
                        } else {
                            runyue = "0";
                        }
                        if (!isChina) {// DateActivity 传 true 为农历：阳历才是 "1"
                            yangli = "1";
                        } else {
                            yangli = "2";
                        }
                    }
                });

                break;
            case R.id.tv_sure:
                // The date text is filled by the DateActivity callback, so an empty label means no
                // date was confirmed; break leaves the switch without posting.
                if (StrUtil.isEmpty(birthdayText.getText().toString())) {
                    showShortToast("请选择生日");
                    break;
                }
                // Checks run in this order: empty, mismatch, shorter than 6, longer than 12. For
                // example "abc12" entered twice passes the first two and stops at the length
                // check.
                if (!isreg.equals("1")) {
                    String pw = pass_edit1.getText().toString().trim();
                    if (pw.equals("")) {
                        showShortToast("请输入新密码");
                        break;
                    }

                    String pw1 = pass_edit2.getText().toString().trim();
                    if (!pw.equals(pw1)) {
                        showShortToast("两次输入密码不一致");
                        break;
                    }

                    if (pw.length() < 6) {
                        showShortToast("您输入的密码不能少于6位!");
                        break;
                    }

                    if (pw.length() > 12) {
                        showShortToast("密码由6-12位数字或字母组成!");
                        break;
                    }
                }

                // The password field's text is passed even when its row is hidden; postPersMsgData
                // adds it only when it is non-empty.
                postPersMsgData(birthdayStr, getSex(), yangli, runyue, pass_edit1.getText().toString().trim());
                break;
        }
    }

    private void postPersMsgData(String birthday, String sex, String yangli, String runyue, String pass) {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", yangli);//1 阳历   2 农历
        params.put("isleap", runyue);//1 闰月   0 平月
        params.put("birthday", birthday);//生日
        params.put("sex", sex);//性别：1男  2女
        // The password is sent as an MD5 hash, and the key is omitted entirely when empty;
        // onResponse checks for that key.
        if (!pass.equals("")) {
            params.put("pass", MD5Util.getMD5(pass));
        }
        // The referrer phone is optional and sent only when something was typed.
        if (!et_friend_phone.getText().toString().trim().equals("")) {
            params.put("parent_mobile", et_friend_phone.getText().toString().trim());
        }
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlWritePersMsg, params, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        // 200 is the success code; anything else shows the server's description and keeps the user
        // on this screen.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                skipActivity(MainActivity.class);
                // These flags record that the profile has been written and the user is logged in.
                mUserSharedper.putBoolean("iswritepersmsg", true);
                mUserSharedper.putBoolean("isRegLogin", true);
                mUserSharedper.putBoolean("isMsgLogin", true);
                // Only when a new password was sent is the stored "Pw" value cleared.
                if (packageParams.getParams().containsKey("pass")) {
                    mAppSharedper.putString("Pw", "");// 密码不明文保存
                }
                // Broadcast so that receivers listening for "login_success_refresh" can reload
                // after login.
                Intent intent1 = new Intent("login_success_refresh");
                sendBroadcast(intent1);
                finish();
            }
        }

    }

    private String getSex() {
        // Returns "1" when the boy row is selected and "2" otherwise, matching the server's sex
        // codes.
        String sex = "1";
        if (sexBoyLine.isSelected()) {
            sex = "1";
        } else {
            sex = "2";
        }
        return sex;
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it hands off to the application's FinishActivityAllClass
        // instead of just closing this screen.
        TJApplication tjApplication = ((TJApplication) getApplication());
        tjApplication.FinishActivityAllClass();
    }
}
