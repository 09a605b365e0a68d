/*
 * Stand-in for the push channel (JPush), a push service that can't be had here: it only keeps the
 * alias that the app sets for the signed-in user.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String sAlias = "";

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }
}
