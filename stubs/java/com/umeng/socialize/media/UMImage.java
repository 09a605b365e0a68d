/*
 * Stand-in for the Umeng share SDK's image (com.umeng.socialize.media.UMImage): a drawable or a URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
