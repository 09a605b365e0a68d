/*
 * Converts between Gregorian and lunar dates through a count of days from 1970-01-01. epochDay and
 * fromEpochDay handle the Gregorian side. LUNAR_INFO, read through leapMonth, monthDays and
 * yearDays, supplies every lunar month and year length. solarToLunar subtracts those lengths from
 * the days since BASE_DAY and lunarEpochDay adds them back; both walk the months in the same
 * order, with a leap month right after its regular month. The name helpers turn the resulting
 * numbers into Chinese month, day and two-hour period text.
 */
package com.app.tianqi.zwtj.utils;

/**
 * 公历、农历互转（农历 1900–2100 年）。
 * 每年一个数：低 4 位是闰哪个月（0 不闰），第 16 位（0x10000）为 1 时闰月大（30 天），
 * 0x8000 到 0x10 这 12 位依次是正月到腊月，为 1 的月大（30 天），否则小（29 天）。
 * 农历 1900 年正月初一是公历 1900-01-31。
 */
public class LunarCalendarUtil {
    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2100;

    /**
     * One entry per year from MIN_YEAR to MAX_YEAR inclusive, 201 in all, indexed by year -
     * MIN_YEAR. A year outside that range throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
            0x0d520 // 2100
    };

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] NUMS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] HOUR_NAMES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    /**
     * 农历 1900 年正月初一（公历 1900-01-31）距 1970-01-01 的天数
     */
    private static final int BASE_DAY = epochDay(1900, 1, 31);

    /**
     * 闰几月，0 为不闰
     */
    public static int leapMonth(int year) {
        return LUNAR_INFO[year - MIN_YEAR] & 0xf;
    }

    /**
     * 闰月的天数，不闰为 0
     */
    public static int leapMonthDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    /**
     * 农历某月（非闰）的天数
     */
    public static int monthDays(int year, int month) {
        // Month 1 tests bit 0x8000 and month 12 tests bit 0x10, so month must be between 1 and 12.
        return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    public static int monthDays(int year, int month, boolean isLeap) {
        return isLeap ? leapMonthDays(year) : monthDays(year, month);
    }

    /**
     * 农历一年的天数
     */
    public static int yearDays(int year) {
        // Twelve months of 29 days make 348. Each set bit from 0x8000 down to 0x10 adds the 30th
        // day of a big month.
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[year - MIN_YEAR] & bit) != 0) {
                sum++;
            }
        }
        return sum + leapMonthDays(year);
    }

    /**
     * 公历某月的天数
     */
    public static int solarMonthDays(int year, int month) {
        if (month == 2) {
            // Gregorian leap-year rule: 2000 gives 29 and 1900 gives 28.
            return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
        }
        return (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
    }

    /**
     * 公历日期距 1970-01-01 的天数
     */
    public static int epochDay(int year, int month, int day) {
        // Years are counted from March, so February and its leap day fall at the end of the year;
        // January and February therefore belong to the previous year.
        int y = month <= 2 ? year - 1 : year;
        // Rounds era down for negative years instead of toward zero.
        int era = (y >= 0 ? y : y - 399) / 400;
        int yoe = y - era * 400;
        // Days since March 1 within that shifted year: month 3 gives 0, and month 1 gives
        // (153*10+2)/5 = 306.
        int doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        int doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        // A 400-year cycle has 146097 days, and the subtraction puts 1970-01-01 at 0. That date
        // gives y=1969, era 4, yoe 369, doy 306 and doe 135080, and 4*146097+135080 is exactly
        // 719468.
        return era * 146097 + doe - 719468;
    }

    /**
     * 距 1970-01-01 的天数转公历 {年, 月, 日}
     */
    public static int[] fromEpochDay(int epochDay) {
        // Inverse of epochDay. An input of 0 gives z 719468, era 4, doe 135080, yoe 369, doy 306
        // and mp 10, hence day 1, month 1 and year 369+1600+1 = 1970.
        int z = epochDay + 719468;
        int era = (z >= 0 ? z : z - 146096) / 146097;
        int doe = z - era * 146097;
        // Removes the leap days of the 4-, 100- and 400-year spans before dividing by 365.
        int yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        int doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        int mp = (5 * doy + 2) / 153;
        int day = doy - (153 * mp + 2) / 5 + 1;
        // mp counts from March, so values 10 and 11 are January and February of the following
        // year.
        int month = mp < 10 ? mp + 3 : mp - 9;
        int year = yoe + era * 400 + (month <= 2 ? 1 : 0);
        return new int[]{year, month, day};
    }

    /**
     * 公历转农历 {年, 月, 日, 是否闰月(1/0)}；公历须在 1900-01-31 到农历 2100 年底之间
     */
    public static int[] solarToLunar(int year, int month, int day) {
        // Days into lunar 1900: the solar date 1900-01-31 gives 0 and so returns {1900, 1, 1, 0}.
        int offset = epochDay(year, month, day) - BASE_DAY;
        int lunarYear = MIN_YEAR;
        // Whole lunar years are removed first; the MAX_YEAR bound stops the walk at the last table
        // entry.
        while (lunarYear < MAX_YEAR && offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear);
            lunarYear++;
        }
        int leap = leapMonth(lunarYear);
        for (int m = 1; m <= 12; m++) {
            int days = monthDays(lunarYear, m);
            if (offset < days) {
                return new int[]{lunarYear, m, offset + 1, 0};
            }
            offset -= days;
            // The leap month comes right after the regular month with the same number, so its days
            // are checked immediately after that month.
            if (m == leap) {
                days = leapMonthDays(lunarYear);
                if (offset < days) {
                    return new int[]{lunarYear, m, offset + 1, 1};
                }
                offset -= days;
            }
        }
        // 超出农历 2100 年：停在年末
        return new int[]{lunarYear, 12, monthDays(lunarYear, 12), 0};
    }

    /**
     * 农历转公历 {年, 月, 日}
     */
    public static int[] lunarToSolar(int year, int month, int day, boolean isLeap) {
        return fromEpochDay(lunarEpochDay(year, month, day, isLeap));
    }

    /**
     * 农历日期距 1970-01-01 的天数
     */
    public static int lunarEpochDay(int year, int month, int day, boolean isLeap) {
        int offset = 0;
        // Adds whole years, then every month before the given one, counting the leap month after
        // its regular month. If isLeap is set, it also adds the regular month itself, so day 1 of
        // a leap month falls right after the last day of the regular month.
        for (int y = MIN_YEAR; y < year; y++) {
            offset += yearDays(y);
        }
        int leap = leapMonth(year);
        for (int m = 1; m < month; m++) {
            offset += monthDays(year, m);
            if (m == leap) {
                offset += leapMonthDays(year);
            }
        }
        if (isLeap) {
            offset += monthDays(year, month);
        }
        // Subtracts one because day 1 adds nothing: lunar 1900, month 1, day 1 gives BASE_DAY,
        // which fromEpochDay turns into 1900-01-31.
        return BASE_DAY + offset + day - 1;
    }

    /**
     * 农历月名，如 正月、闰四月、冬月
     */
    public static String lunarMonthName(int month, boolean isLeap) {
        return (isLeap ? "闰" : "") + MONTH_NAMES[month - 1] + "月";
    }

    /**
     * 农历日名，如 初一、十五、廿九、三十
     */
    public static String lunarDayName(int day) {
        // 10, 20 and 30 are handled separately because day % 10 - 1 would be -1 for them.
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        // The tens digit picks the prefix: 15 gives 十五, 21 gives 廿一 and 3 gives 初三.
        return DAY_TENS[day / 10] + NUMS[day % 10 - 1];
    }

    /**
     * 小时所在的时辰，如 23 点、0 点为子时，13 点为未时
     */
    public static String hourName(int hour) {
        // Each two-hour period starts at an odd hour: 1 gives 2/2 % 12 = 1 (丑), and 11 gives 6
        // (午).
        return HOUR_NAMES[((hour + 1) / 2) % 12] + "时";
    }
}
