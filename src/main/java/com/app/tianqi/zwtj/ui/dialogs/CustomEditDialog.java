/*
 * Builds an input dialog in the constructor: iniData inflates the layout, routes both buttons to
 * onClick and adds the view at a width taken from the screen. onClick tells the two buttons apart
 * by view id and reports a type code plus the current text to the optional listener.
 * setCanceledOnTouchOutside(false) keeps an outside tap from closing the dialog without a choice.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.utils.DipUtil;

/**
 * @类描述：输入框弹框。确定回调 onClick(1, 输入内容)，取消回调 onClick(0, 输入内容)，然后关闭
 */
public class CustomEditDialog extends BaseCustomDialog implements View.OnClickListener {
    private Context context;
    private CustomDialogLisTener mDialogLisTener;
    private View dialogView;
    private EditText mEditTv;
    private TextView mCancleTv;
    private TextView mDoneTv;

    public CustomEditDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    void iniData() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_edit, null);
        mEditTv = (EditText) dialogView.findViewById(R.id.et_content);
        mCancleTv = (TextView) dialogView.findViewById(R.id.tv_cancle);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mCancleTv.setOnClickListener(this);
        mDoneTv.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // 宽为屏宽的 600/750
        int width = DipUtil.getWindowWidth(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, a 720px screen gives 720 * 600 / 750 = 576px.
        params.width = width * 600 / 750;
        getWindow().setGravity(Gravity.CENTER);
        addContentView(dialogView, params);
    }

    public void setContent(String content) {
        mEditTv.setText(content);
    }

    /**
     * Returns the field itself, so callers can set a hint, input type or focus on it directly.
     */
    public EditText getEditTV() {
        return mEditTv;
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {
            if (mDialogLisTener != null) {
                mDialogLisTener.onClick(1, mEditTv.getText().toString());
            }
        } else if (v.getId() == R.id.tv_cancle) {
            if (mDialogLisTener != null) {
                mDialogLisTener.onClick(0, mEditTv.getText().toString());
            }
        }
        // dismiss runs after the callback, so the listener reads the text while the dialog is
        // still open. Any other clicked view id also closes the dialog without a callback.
        dismiss();
    }

    /**
     * This may be left unset; onClick then only closes the dialog.
     */
    public void setmDialogLisTener(CustomDialogLisTener mDialogLisTener) {
        this.mDialogLisTener = mDialogLisTener;
    }

    public interface CustomDialogLisTener {
        void onClick(int type, String content);
    }
}
