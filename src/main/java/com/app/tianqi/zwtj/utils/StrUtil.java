/*
 * Null-tolerant string helpers. nullToStr maps null to "", and the numeric parsers build on it:
 * they trim the text and fall back to 0 on null, blank or malformed input instead of throwing. The
 * class also checks membership in a list of strings, checks email shape, and pads numbers to two
 * digits.
 */
package com.app.tianqi.zwtj.utils;

import java.util.regex.Pattern;

public class StrUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * null 转为 ""
     */
    public static String nullToStr(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 不是整数的转为 0
     */
    public static int nullToInt(Object obj) {
        try {
            // Trimming lets " 42 " parse to 42. Input such as "4.5" or "", or a value beyond int
            // range, ends in NumberFormatException and gives 0.
            return Integer.parseInt(nullToStr(obj).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long nullToLong(String str) {
        try {
            return Long.parseLong(nullToStr(str).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float nullToFloat(String str) {
        try {
            return Float.parseFloat(nullToStr(str).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double nullToDouble(String str) {
        try {
            return Double.parseDouble(nullToStr(str).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * value 是否等于其中之一
     */
    public static boolean isSame(String value, String... candidates) {
        for (String candidate : candidates) {
            // A null value never matches, because candidate.equals(null) is false; the candidates
            // themselves must be non-null.
            if (candidate.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * 两位数字，不足补 0
     */
    public static String format2f(int num) {
        return String.format("%02d", num);
    }
}
