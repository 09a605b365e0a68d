/*
 * Finds a child view by id, cast to the View subtype the caller assigns it to.
 */
package com.app.tianqi.zwtj.utils;

import android.view.View;

public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        return (T) convertView.findViewById(id);
    }
}
