/*
 * Builds a message dialog once, in the constructor: iniData inflates the layout, routes both
 * buttons to onClick and adds the view at a width taken from the screen. The setters afterwards
 * change the background, the text and the cancel button's visibility, and showDialog displays the
 * dialog. Since onClick ignores which button was hit, the caller learns nothing about the choice.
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
 * @类描述：提示框，内容加取消/确定两个按钮，两个按钮都只关闭弹框
 */
public class CustomDialog extends BaseCustomDialog implements View.OnClickListener {
    private Context context;
    private View dialogView;
    private LinearLayout mBackLly;
    private TextView mContentTv;
    private TextView mCancleTv;
    private TextView mDoneTv;

    public CustomDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    void iniData() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        mBackLly = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_back);
        mContentTv = (TextView) dialogView.findViewById(R.id.tv_content);
        mCancleTv = (TextView) dialogView.findViewById(R.id.tv_cancle);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mCancleTv.setOnClickListener(this);
        mDoneTv.setOnClickListener(this);
        // Outside taps dismiss the dialog through Dialog's handling, which
        // BaseCustomDialog.onTouchEvent still calls.
        setCanceledOnTouchOutside(true);
        // 宽为屏宽的 600/750
        int width = DipUtil.getWindowWidth(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, a 1080px screen gives 1080 * 600 / 750 = 864px. This replaces the
        // MATCH_PARENT width passed to the LayoutParams constructor.
        params.width = width * 600 / 750;
        getWindow().setGravity(Gravity.CENTER);
        addContentView(dialogView, params);
    }

    public void setDialogBack(int resId) {
        mBackLly.setBackgroundResource(resId);
    }

    public void setContent(String content) {
        mContentTv.setText(content);
    }

    /**
     * Nothing in this class makes the cancel button visible again once it is hidden.
     */
    public void setLeftBtnGone() {
        mCancleTv.setVisibility(View.GONE);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
