/*
 * Shows a notice dialog with a single done button. The constructor inflates dialog_simple, sizes
 * it to 600/750 of the window width, centres it and turns off closing on an outside touch. The
 * setters then change the background, the text and the text gravity. Tapping the done view
 * dismisses the dialog and then calls the listener's onSure.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.utils.DipUtil;

/**
 * @类描述：只有一个确定按钮的提示框。点确定先关闭弹框再回调 onSure()；点外面不关闭，返回键取消
 */
public class SimpleDialog extends BaseCustomDialog implements View.OnClickListener {
    private Context context;
    /**
     * May be null; onClick checks it before calling onSure.
     */
    private SimpleDialogListener mDialogListener;
    private View dialogView;
    private LinearLayout mBackLly;
    private TextView mContentTv;
    private TextView mDoneTv;

    public SimpleDialog(Context context, SimpleDialogListener listener) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        this.mDialogListener = listener;
        iniData();
    }

    void iniData() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);
        mBackLly = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_back);
        mContentTv = (TextView) dialogView.findViewById(R.id.tv_content);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mDoneTv.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // 宽为屏宽的 600/750
        int width = DipUtil.getWindowWidth(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: on a window 1080 px wide, 1080 * 600 / 750 = 864 px. The multiply comes first,
        // so integer division loses less than one pixel.
        params.width = width * 600 / 750;
        getWindow().setGravity(Gravity.CENTER);
        addContentView(dialogView, params);
    }

    /**
     * The setters act on views inflated in the constructor, so they work before or after
     * showDialog.
     */
    public void setDialogBack(int resId) {
        mBackLly.setBackgroundResource(resId);
    }

    public void setContent(String content) {
        mContentTv.setText(content);
    }

    /**
     * 内容默认靠左，调用后居中
     */
    public void setContentAlignCenter() {
        mContentTv.setGravity(Gravity.CENTER);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before onSure, so whatever the listener opens appears after this dialog is
        // already closing. With a null listener the tap only closes it.
        if (v.getId() == R.id.tv_done) {
            dismiss();
            if (mDialogListener != null) {
                mDialogListener.onSure();
            }
        }
    }

    public interface SimpleDialogListener {
        void onSure();
    }
}
