/*
 * A loading dialog with its own style and layout; touching outside does not close it, but the back
 * key still cancels it.
 */
package com.app.tianqi.zwtj.core.base;

import android.app.Dialog;
import android.content.Context;

import com.app.tianqi.zwtj.R;

/**
 * 请求进行中显示的加载框
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context) {
        super(context, R.style.load_dialog_style);
        setContentView(R.layout.dialog_load);
        setCanceledOnTouchOutside(false);
    }
}
