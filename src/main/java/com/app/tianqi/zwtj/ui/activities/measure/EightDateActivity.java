/*
 * Collects a date and hour, solar or lunar, through DateActivity and passes it to
 * EightCharactersActivity as the extras birthday, type and isleap. The picker callback is the only
 * code that writes the three fields, and onDoneListener will not continue until a date exists.
 */
package com.app.tianqi.zwtj.ui.activities.measure;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.ui.activities.me.DateActivity;
import com.app.tianqi.zwtj.utils.StrUtil;

/**
 * 八字择日：选一个日子和时辰（阳历或农历），打开那个时刻的八字命盘与宜忌
 */
public class EightDateActivity extends BaseActivity {
    private TextView mDateTv;
    /**
     * 选中的时刻 "yyyy-MM-dd HH:00"；type 1 阳历 2 农历；isleap 1 闰月 0 平月
     */
    private String mDate = "", mYangli = "1", mRunyue = "0";

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_eight_date);
        setTitle("八字择日");
        mDateTv = (TextView) findViewById(R.id.tv_birthday);
    }

    public void onBirthdayListener(View v) {
        Intent intent = new Intent(this, DateActivity.class);
        intent.putExtra("isShowHour", true);
        intent.putExtra("isShowChina", true);
        skipActivity(DateActivity.class, intent);
        DateActivity.setmChinaDateChooseListener(new DateActivity.ChinaDateChooseListener1() {
            @Override
            public void onUpdata(int mYear, int mMonth, int mDay, int mHour, boolean isChina, boolean isRunMonth, String txt) {
                // Example, following the field's "yyyy-MM-dd HH:00" form: year 2020, month 3, day
                // 5, hour 9 gives "2020-03-05 09:00"; the minutes are always 00.
                mDate = mYear + "-" + StrUtil.format2f(mMonth) + "-" + StrUtil.format2f(mDay) + " " + StrUtil.format2f(mHour) + ":00";
                // isChina：选的是农历（年月日为农历）
                mYangli = isChina ? "2" : "1";
                // The leap-month flag is stored for a solar date as well, and it is passed on
                // unchanged.
                mRunyue = isRunMonth ? "1" : "0";
                mDateTv.setText(txt);
            }
        });
    }

    public void onDoneListener(View v) {
        // mDate starts empty and only the picker callback sets it, so an empty value means nothing
        // has been chosen yet.
        if (mDate.isEmpty()) {
            showShortToast("请选择日期");
            return;
        }
        Intent intent = new Intent(this, EightCharactersActivity.class);
        intent.putExtra("birthday", mDate);
        intent.putExtra("type", mYangli);
        intent.putExtra("isleap", mRunyue);
        startActivity(intent);
    }
}
