/*
 * Stand-in for the Rong Cloud IM kit (io.rong.imkit.RongIM), an IM service that can't be had here.
 * The app's server issues tokens of the form "imtoken_<user id>": connect answers with that user id,
 * an empty or other token gets onTokenIncorrect. There is no chat screen, so startConversation opens
 * nothing. The profiles the app sets are kept by user id.
 */
package io.rong.imkit;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final String TOKEN_PREFIX = "imtoken_";
    private static final RongIM INSTANCE = new RongIM();
    private final Map<String, UserInfo> mUserInfos = new HashMap<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token != null && token.startsWith(TOKEN_PREFIX) && token.length() > TOKEN_PREFIX.length()) {
            RongIMClient.getInstance().setCurrentConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
            callback.onSuccess(token.substring(TOKEN_PREFIX.length()));
        } else {
            RongIMClient.getInstance().setCurrentConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            callback.onTokenIncorrect();
        }
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        mUserInfos.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        return mUserInfos.get(userId);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
    }
}
