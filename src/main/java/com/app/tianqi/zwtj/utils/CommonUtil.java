/*
 * Unrelated static helpers with no shared state; each method stands on its own.
 */
package com.app.tianqi.zwtj.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class CommonUtil {

    /**
     * 依次传入文字和颜色（如 "#fd5028"，空为默认色），拼成一段带颜色的文字
     */
    public static Spanned getHtmlFromStrs(String... textColors) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Arguments are read as text and color pairs. ("温度", "#fd5028", "℃", "") gives 温度℃ with
        // only 温度 colored, and a final text with no color after it stays uncolored.
        for (int i = 0; i < textColors.length; i += 2) {
            int start = builder.length();
            builder.append(StrUtil.nullToStr(textColors[i]));
            String color = i + 1 < textColors.length ? textColors[i + 1] : "";
            if (!StrUtil.isEmpty(color)) {
                // Exclusive bounds keep the next appended text, which starts exactly at this
                // span's end, out of the color. Color.parseColor throws on a color string it
                // doesn't recognize.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * 复制到剪贴板
     */
    public static void Copy(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 放进分享地址的参数，Base64 编码
     */
    public static String encodeData(String data) {
        // URL_SAFE replaces + and / with - and _, NO_WRAP drops line breaks and NO_PADDING drops
        // trailing = signs, so "ab" becomes YWI.
        return Base64.encodeToString(StrUtil.nullToStr(data).getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * 一万以上显示为 "x.x万"
     */
    public static String formatNumber(String number) {
        long value = StrUtil.nullToLong(number);
        if (value < 10000) {
            return String.valueOf(value);
        }
        // Values of 10000 and above are shown with one decimal in units of ten thousand: 12345
        // gives 1.2万.
        return String.format("%.1f万", value / 10000.0);
    }

    /**
     * 应用是否在前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package counts. The method returns false
            // when the list is null or no entry matches.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
