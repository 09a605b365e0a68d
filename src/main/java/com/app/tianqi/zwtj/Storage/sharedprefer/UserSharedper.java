/*
 * Reads the logged-in user's uid, session id and VIP flags from the separate "user" preferences
 * file, and turns a sex code passed in by the caller into display text.
 */
package com.app.tianqi.zwtj.Storage.sharedprefer;

import android.content.Context;

/**
 * 当前登录用户的数据
 */
public class UserSharedper extends AppSharedper {

    public UserSharedper(Context context) {
        super(context, "user");
    }

    public String getUid() {
        return getString("uid", "");
    }

    public String getSessionId() {
        return getString("sessionid", "");
    }

    public boolean isVip() {
        // Only the exact string "1" counts; a missing key reads as "0" and so as false.
        return "1".equals(getString("isvip", "0"));
    }

    public boolean isVipApp() {
        return "1".equals(getString("isappvip", "0"));
    }

    /**
     * 性别：1 男，2 女
     */
    public String getSex(String sex) {
        if ("1".equals(sex)) {
            return "男";
        } else if ("2".equals(sex)) {
            return "女";
        }
        return "";
    }
}
