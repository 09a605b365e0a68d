/*
 * Shows a single-button notice from dialog_common1 with a content text, a tip text, a close view
 * and a VIP note. Construction inflates and wires the views, and showDialog attaches them with
 * wrap-content size and makes the dialog cancelable. The listener gets 1 for the done button and 0
 * for the close view or an outside touch, and every click then dismisses the dialog. The tip view
 * is handed out raw through a getter so callers set its text themselves.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.Storage.sharedprefer.UserSharedper;
import com.app.tianqi.zwtj.utils.StrUtil;

/**
 * @类描述：弹窗
 */
public class CommonDialog1 extends BaseCustomDialog implements
        View.OnClickListener {
    private Context context;
    private TextView mContent,tv_tip;
    private TextView mDoneTv;
    private View mCloseV;
    private  CustomBuyDialogLisTener mDialogLisTener;
    private View dialogView;
    private TextView vip_desc;

    public CommonDialog1(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    public CommonDialog1(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        iniData();
    }

    protected CommonDialog1(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        iniData();
    }

    /**
     * Only done and close are registered with onClick. The view tree is attached later in
     * showDialog, not here.
     */
    void iniData() {
        UserSharedper mUserSharedper = new UserSharedper(context);
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_common1, null);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        tv_tip = (TextView) dialogView.findViewById(R.id.tv_tip);
        mContent = (TextView) dialogView.findViewById(R.id.tv_content);
        mCloseV = dialogView.findViewById(R.id.close);
        mCloseV.setOnClickListener(this);
        vip_desc = (TextView) dialogView.findViewById(R.id.vip_desc);
        mDoneTv.setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);
        if (mUserSharedper.isVip()) {
            vip_desc.setVisibility(View.VISIBLE);
        } else {
            vip_desc.setVisibility(View.GONE);
        }
    }

    public void setContent(String content) {
        if (mContent != null) {
            // A null argument becomes the text "null" because of the concatenation.
            mContent.setText(content + "");
        }
    }

    public void setContent(Spanned content) {
        if (mContent != null) {
            mContent.setText(content);
        }
    }

    public void setContentGravity(int gravity) {
        if (mContent != null) {
            mContent.setGravity(gravity);
        }
    }

    public View getmCloseV() {
        return mCloseV;
    }

    /**
     * Returns the live tip view, and the caller's changes appear directly in the dialog.
     */
    public TextView gettv_tip() {
        return tv_tip;
    }

    /**
     * Overrides the visibility chosen from the stored VIP flag in iniData.
     */
    public void setVipDescVisible(boolean is_vip) {
        if (is_vip) {
            vip_desc.setVisibility(View.VISIBLE);
        } else {
            vip_desc.setVisibility(View.GONE);
        }
    }

    public void setVipGone() {
        vip_desc.setVisibility(View.GONE);
    }

    public void setLeftBtnGone() {

    }

    public void setRightBtnGone() {
        mDoneTv.setVisibility(View.GONE);
    }

    public void setRightBtnText(String title) {
        mDoneTv.setText(StrUtil.nullToStr(title));
    }

    public void setLeftBtnText(String title) {

    }

    /**
     * Builds a fresh view tree, so earlier setter calls are lost unless repeated afterwards.
     */
    public void setContext(Context context) {
        this.context = context;
        iniData();
    }

    /**
     * Re-attaches the same dialogView on each call with wrap-content size, then shows with
     * outside-touch and back-key cancel on.
     */
    public void showDialog() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(dialogView, params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
    }

    @Override
    public void onClick(View v) {
        // Every view other than tv_done, which in practice means close, reports 0.
        if (v.getId() == R.id.tv_done) {
            if (mDialogLisTener != null) {
                mDialogLisTener.onClick(1);
            }
        } else {
            if (mDialogLisTener != null) {
                mDialogLisTener.onClick(0);
            }
        }
        // Dismisses after each click, even when no listener is set.
        dismiss();
    }

    @Override
    protected void onTouchOutside() {
        // Reports 0 after the base handling, matching the close button.
        super.onTouchOutside();
        if (mDialogLisTener != null) {
            mDialogLisTener.onClick(0);
        }
    }

    public void setmDialogLisTener(CustomBuyDialogLisTener mDialogLisTener) {
        this.mDialogLisTener = mDialogLisTener;
    }

    public interface CustomBuyDialogLisTener {
        void onClick(int type);
    }

}
