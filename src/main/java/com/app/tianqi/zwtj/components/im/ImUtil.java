/*
 * Refreshes RongIM's cached user info so chats show the given name and portrait. setUserInfo uses
 * the uid directly as the chat id, while setUserInfoMaster prefixes "master", so teacher 12 is
 * cached as "master12".
 */
package com.app.tianqi.zwtj.components.im;

import android.net.Uri;

import com.app.tianqi.zwtj.utils.StrUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 聊天中显示的头像和名字。用户的聊天 id 是 uid，老师的是 "master" + 老师 id
 */
public class ImUtil {

    public static void setUserInfo(String portrait, String name, String uid) {
        setUserInfoById(portrait, name, uid);
    }

    public static void setUserInfoMaster(String portrait, String name, String masterId) {
        setUserInfoById(portrait, name, "master" + masterId);
    }

    public static void setUserInfoById(String portrait, String name, String userId) {
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, StrUtil.nullToStr(name), Uri.parse(StrUtil.nullToStr(portrait))));
    }
}
