/*
 * Fluent launcher for PhotoPickerActivity. The builder keeps only a maximum count, default 9.
 * start passes it as an extra and starts the activity for result with REQUEST_CODE, so the result
 * reaches the given activity's onActivityResult.
 */
package com.app.tianqi.zwtj.components.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * 选图：PhotoPicker.builder().setPhotoCount(n)...start(activity)，
 * 结果以 REQUEST_CODE 回到 activity 的 onActivityResult，图片路径在 KEY_SELECTED_PHOTOS 中
 */
public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    /**
     * Package-private key shared with PhotoPickerActivity, which reads the count under it.
     */
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int mPhotoCount = 9;

        /**
         * Not validated: a count of 1 or less turns off multi-select, and 0 or less returns
         * RESULT_OK with an empty list.
         */
        public Builder setPhotoCount(int photoCount) {
            mPhotoCount = photoCount;
            return this;
        }

        /**
         * 系统选图界面自己排版，列数、预览、拍照不由这里决定
         */
        public Builder setGridColumnCount(int columnCount) {
            // Returns this without storing anything, so chained calls compile and change nothing;
            // the next two setters do the same.
            return this;
        }

        public Builder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, mPhotoCount);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
