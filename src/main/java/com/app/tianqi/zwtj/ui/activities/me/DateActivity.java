/*
 * Lets the user pick a date, and optionally an hour, on NumberPickers in either the Gregorian or
 * the lunar calendar. The chosen day is held once in mEpochDay and clamped to MIN_DAY..MAX_DAY.
 * showPickers rebuilds the pickers from it for the current mode, onDateChange turns picker values
 * back into it, and getText renders it in either calendar. Confirming converts it to solar (and
 * lunar when needed), hands it to whichever static listeners are set, and clears both; back or
 * cancel also clears them.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.utils.LunarCalendarUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择日期（公历或农历、闰月、小时）。
 * extras："isShowHour" 显示小时，"isShowChina" 可切换公历/农历，"mTimeYangli" 打开时为公历（默认 true），
 * "mBirthdayTime" 打开时选中的时间（毫秒数，"0" 或没有为今天），"isShowday" 显示日（默认 true）。
 * 结果交给调用方先前设置的静态监听（确定后、取消后监听都清掉）。
 */
public class DateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 带农历的结果。isChina 为 true 时年月日是农历（isRunMonth 为闰月），为 false 时是公历（isRunMonth 为 false）；
     * txt 是显示用的文字，如"公历 1990年05月12日 14时(未时)"、"农历 1990年四月十八 14时(未时)"
     */
    public interface ChinaDateChooseListener1 {
        void onUpdata(int year, int month, int day, int hour, boolean isChina, boolean isRunMonth, String txt);
    }

    /**
     * 公历结果：月从 1 起；time 为该日该小时整点的毫秒数
     */
    public interface DateChooseListener {
        void onUpdata(int mYear, int mMonth, int mDay, int mHour, long time);
    }

    /**
     * Static, so a caller sets them before starting the activity; they stay set until a confirm or
     * a back press nulls them.
     */
    private static ChinaDateChooseListener1 mChinaDateChooseListener;
    private static DateChooseListener mDateChooseListener;

    public static void setmChinaDateChooseListener(ChinaDateChooseListener1 listener) {
        mChinaDateChooseListener = listener;
    }

    public static void setmDateChooseListener(DateChooseListener listener) {
        mDateChooseListener = listener;
    }

    /**
     * 可选范围：农历 1900 年正月初一到公历 2100 年底
     */
    private static final int MIN_DAY = LunarCalendarUtil.epochDay(1900, 1, 31);
    private static final int MAX_DAY = LunarCalendarUtil.epochDay(2100, 12, 31);

    /**
     * isChina is the current mode. It starts true only when switching is allowed and the intent's
     * mTimeYangli is false.
     */
    private boolean isShowHour, isShowChina, isShowDay, isChina;
    /**
     * 选中的日期（距 1970-01-01 的天数），公历、农历都由它算出
     */
    private int mEpochDay;
    /**
     * Hour 0..23; it stays 0 when the hour picker is hidden.
     */
    private int mHour;
    /**
     * 农历模式下当年的月份，依次 {月, 是否闰月(1/0)}
     */
    private List<int[]> mLunarMonths = new ArrayList<>();
    private NumberPicker mYearPicker, mMonthPicker, mDayPicker, mHourPicker;
    private TextView mSolarTv, mLunarTv, mShowTv, mOtherTv;

    @Override
    protected void iniData() {
        super.iniData();
        isShowHour = getIntent().getBooleanExtra("isShowHour", false);
        isShowChina = getIntent().getBooleanExtra("isShowChina", false);
        isShowDay = getIntent().getBooleanExtra("isShowday", true);
        isChina = isShowChina && !getIntent().getBooleanExtra("mTimeYangli", true);
        Calendar calendar = Calendar.getInstance();
        // A missing, zero or negative value leaves the calendar at the current time.
        long time = StrUtil.nullToLong(getIntent().getStringExtra("mBirthdayTime"));
        if (time > 0) {
            calendar.setTimeInMillis(time);
        }
        // Calendar months start at 0, hence the +1. Without a day picker, day 1 of the month is
        // used.
        mEpochDay = LunarCalendarUtil.epochDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                isShowDay ? calendar.get(Calendar.DAY_OF_MONTH) : 1);
        // Out-of-range dates are pulled to the nearest bound, e.g. any date after MAX_DAY becomes
        // MAX_DAY.
        mEpochDay = Math.max(MIN_DAY, Math.min(MAX_DAY, mEpochDay));
        mHour = isShowHour ? calendar.get(Calendar.HOUR_OF_DAY) : 0;
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_date_choose);
        setTitle("选择日期");
        mSolarTv = (TextView) findViewById(R.id.date_solar);
        mLunarTv = (TextView) findViewById(R.id.date_lunar);
        mShowTv = (TextView) findViewById(R.id.date_show);
        mOtherTv = (TextView) findViewById(R.id.date_other);
        mYearPicker = (NumberPicker) findViewById(R.id.date_year);
        mMonthPicker = (NumberPicker) findViewById(R.id.date_month);
        mDayPicker = (NumberPicker) findViewById(R.id.date_day);
        mHourPicker = (NumberPicker) findViewById(R.id.date_hour);
        findViewById(R.id.date_mode_line).setVisibility(isShowChina ? View.VISIBLE : View.GONE);
        mOtherTv.setVisibility(isShowChina ? View.VISIBLE : View.GONE);
        mDayPicker.setVisibility(isShowDay ? View.VISIBLE : View.GONE);
        mHourPicker.setVisibility(isShowHour ? View.VISIBLE : View.GONE);
        mSolarTv.setOnClickListener(this);
        mLunarTv.setOnClickListener(this);
        findViewById(R.id.date_cancel).setOnClickListener(this);
        findViewById(R.id.date_sure).setOnClickListener(this);

        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = StrUtil.format2f(i) + "时 " + LunarCalendarUtil.hourName(i);
        }
        // Hour picker values 0..23 map one to one onto the labels built above.
        setPicker(mHourPicker, 0, 23, mHour, hours);
        mHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mHour = newVal;
                showText();
            }
        });
        // One listener serves all three pickers and only tells onDateChange whether the year
        // picker moved.
        NumberPicker.OnValueChangeListener dateListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onDateChange(picker == mYearPicker);
            }
        };
        mYearPicker.setOnValueChangedListener(dateListener);
        mMonthPicker.setOnValueChangedListener(dateListener);
        mDayPicker.setOnValueChangedListener(dateListener);
        showPickers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_solar:
                isChina = false;
                showPickers();
                break;
            case R.id.date_lunar:
                isChina = true;
                showPickers();
                break;
            case R.id.date_cancel:
                onBackPressed();
                break;
            case R.id.date_sure:
                onSure();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Nulling the statics keeps a later opening from calling an old caller's listener.
        mChinaDateChooseListener = null;
        mDateChooseListener = null;
        super.onBackPressed();
    }

    private void onSure() {
        // solar holds year, month from 1 and day, as used when building the Calendar below.
        int[] solar = LunarCalendarUtil.fromEpochDay(mEpochDay);
        String txt = getText(isChina);
        if (mChinaDateChooseListener != null) {
            if (isChina) {
                int[] lunar = LunarCalendarUtil.solarToLunar(solar[0], solar[1], solar[2]);
                mChinaDateChooseListener.onUpdata(lunar[0], lunar[1], lunar[2], mHour, true, lunar[3] == 1, txt);
            } else {
                mChinaDateChooseListener.onUpdata(solar[0], solar[1], solar[2], mHour, false, false, txt);
            }
        }
        if (mDateChooseListener != null) {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes minutes, seconds and milliseconds, and the month is shifted back to
            // Calendar's 0-based form. For example, 1990-05-12 at hour 14 becomes set(1990, 4, 12,
            // 14, 0, 0).
            calendar.clear();
            calendar.set(solar[0], solar[1] - 1, solar[2], mHour, 0, 0);
            mDateChooseListener.onUpdata(solar[0], solar[1], solar[2], mHour, calendar.getTimeInMillis());
        }
        // Listeners are used once and then cleared.
        mChinaDateChooseListener = null;
        mDateChooseListener = null;
        finish();
    }

    /**
     * 年、月或日变了：按当前历法算出新日期（日超过该月天数时取月末），再刷新三个选择器
     */
    private void onDateChange(boolean yearChanged) {
        int year = mYearPicker.getValue();
        // The day picker value may exceed the length of the new month and is capped below.
        int day = mDayPicker.getValue();
        if (isChina) {
            int month, leap;
            if (yearChanged) {
                // 换年时保留月份；新的一年没有这个闰月就取同名的平月
                int[] old = mLunarMonths.get(mMonthPicker.getValue());
                month = old[0];
                leap = old[1] == 1 && LunarCalendarUtil.leapMonth(year) == month ? 1 : 0;
            } else {
                int[] picked = mLunarMonths.get(mMonthPicker.getValue());
                month = picked[0];
                leap = picked[1];
            }
            // Caps the day to the month length, e.g. day 30 in a 29-day lunar month becomes 29.
            day = Math.min(day, LunarCalendarUtil.monthDays(year, month, leap == 1));
            mEpochDay = LunarCalendarUtil.lunarEpochDay(year, month, day, leap == 1);
        } else {
            int month = mMonthPicker.getValue();
            // For example, January 31 moved to February 2001 becomes February 28.
            day = Math.min(day, LunarCalendarUtil.solarMonthDays(year, month));
            mEpochDay = LunarCalendarUtil.epochDay(year, month, day);
        }
        // The clamp runs after every change, so a picker edge cannot push the date outside
        // MIN_DAY..MAX_DAY.
        mEpochDay = Math.max(MIN_DAY, Math.min(MAX_DAY, mEpochDay));
        // Rebuilding all pickers also refreshes the day count for the new month and the month list
        // for the new year.
        showPickers();
    }

    /**
     * 按当前历法和日期设置年、月、日三个选择器
     */
    private void showPickers() {
        mSolarTv.setSelected(!isChina);
        mLunarTv.setSelected(isChina);
        // Both modes start from mEpochDay, so switching calendars keeps the same real day.
        int[] solar = LunarCalendarUtil.fromEpochDay(mEpochDay);
        int minYear = LunarCalendarUtil.MIN_YEAR;
        int maxYear = LunarCalendarUtil.MAX_YEAR;
        String[] years = new String[maxYear - minYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (minYear + i) + "年";
        }
        if (isChina) {
            // lunar holds year, month, day and a leap flag (1 for a leap month).
            int[] lunar = LunarCalendarUtil.solarToLunar(solar[0], solar[1], solar[2]);
            setPicker(mYearPicker, minYear, maxYear, lunar[0], years);
            mLunarMonths.clear();
            int leapMonth = LunarCalendarUtil.leapMonth(lunar[0]);
            int index = 0;
            List<String> monthNames = new ArrayList<>();
            // A leap month is listed right after the ordinary month with the same number. With
            // leap month 4, entries are 1, 2, 3, 4, leap 4, 5 and so on; a date in leap 4 selects
            // index 4, and month 5 is at index 5.
            for (int m = 1; m <= 12; m++) {
                if (m == lunar[1] && lunar[3] == 0) {
                    index = mLunarMonths.size();
                }
                mLunarMonths.add(new int[]{m, 0});
                monthNames.add(LunarCalendarUtil.lunarMonthName(m, false));
                if (m == leapMonth) {
                    if (m == lunar[1] && lunar[3] == 1) {
                        index = mLunarMonths.size();
                    }
                    mLunarMonths.add(new int[]{m, 1});
                    monthNames.add(LunarCalendarUtil.lunarMonthName(m, true));
                }
            }
            // Lunar month picker values are indexes into mLunarMonths, not month numbers.
            setPicker(mMonthPicker, 0, mLunarMonths.size() - 1, index, monthNames.toArray(new String[0]));
            int days = LunarCalendarUtil.monthDays(lunar[0], lunar[1], lunar[3] == 1);
            String[] dayNames = new String[days];
            for (int d = 1; d <= days; d++) {
                dayNames[d - 1] = LunarCalendarUtil.lunarDayName(d);
            }
            setPicker(mDayPicker, 1, days, lunar[2], dayNames);
        } else {
            setPicker(mYearPicker, minYear, maxYear, solar[0], years);
            String[] months = new String[12];
            for (int m = 1; m <= 12; m++) {
                months[m - 1] = m + "月";
            }
            // In Gregorian mode the month picker value is the month number 1..12 itself, which
            // onDateChange reads directly.
            setPicker(mMonthPicker, 1, 12, solar[1], months);
            int days = LunarCalendarUtil.solarMonthDays(solar[0], solar[1]);
            String[] dayNames = new String[days];
            for (int d = 1; d <= days; d++) {
                dayNames[d - 1] = d + "日";
            }
            setPicker(mDayPicker, 1, days, solar[2], dayNames);
        }
        showText();
    }

    private void setPicker(NumberPicker picker, int min, int max, int value, String[] names) {
        // 先去掉旧的文字，范围变了也不会越界
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(names);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
    }

    private void showText() {
        mShowTv.setText(getText(isChina));
        // The other calendar's text is set even when mOtherTv is hidden because switching is off.
        mOtherTv.setText("对应" + getText(!isChina));
    }

    /**
     * 显示用的日期文字，如"公历 1990年05月12日 14时(未时)"、"农历 1990年闰四月十八"
     */
    private String getText(boolean china) {
        // Both calendars are derived from mEpochDay, so the main and the other text always
        // describe the same day.
        int[] solar = LunarCalendarUtil.fromEpochDay(mEpochDay);
        StringBuilder builder = new StringBuilder();
        if (china) {
            int[] lunar = LunarCalendarUtil.solarToLunar(solar[0], solar[1], solar[2]);
            builder.append("农历 ").append(lunar[0]).append("年")
                    .append(LunarCalendarUtil.lunarMonthName(lunar[1], lunar[3] == 1));
            if (isShowDay) {
                builder.append(LunarCalendarUtil.lunarDayName(lunar[2]));
            }
        } else {
            builder.append("公历 ").append(solar[0]).append("年").append(StrUtil.format2f(solar[1])).append("月");
            if (isShowDay) {
                builder.append(StrUtil.format2f(solar[2])).append("日");
            }
        }
        // The hour part is added only when the hour picker is shown.
        if (isShowHour) {
            builder.append(" ").append(StrUtil.format2f(mHour)).append("时(")
                    .append(LunarCalendarUtil.hourName(mHour)).append(")");
        }
        return builder.toString();
    }
}
