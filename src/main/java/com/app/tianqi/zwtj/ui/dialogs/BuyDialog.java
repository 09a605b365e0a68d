/*
 * Shows a centered purchase prompt built from the dialog_buy layout. Each constructor stores the
 * context and calls iniData, which inflates the views, wires the done, cancel and close views to
 * onClick, and sets the VIP note from the stored VIP flag. The inflated view is only attached to
 * the window in showDialog. Until then, the setters change views that are not yet shown. A click
 * reports 1 for done, 2 for cancel and 0 for any other view to the listener, then dismisses. A
 * touch outside reports 0.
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
public class BuyDialog extends BaseCustomDialog implements
        View.OnClickListener {
    private Context context;
    private TextView mContent;
    private TextView mCancleTv;
    private TextView mDoneTv;
    private View mCloseV;
    private CustomBuyDialogLisTener mDialogLisTener;
    private View dialogView;
    private TextView vip_desc;

    public BuyDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    public BuyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        iniData();
    }

    protected BuyDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        iniData();
    }

    /**
     * Inflates a new view tree each time it runs, so calling it again through setContext drops any
     * text or visibility set earlier. The VIP note starts visible only when UserSharedper.isVip()
     * is true.
     */
    void iniData() {
        UserSharedper mUserSharedper = new UserSharedper(context);
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_buy, null);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mCancleTv = (TextView) dialogView.findViewById(R.id.tv_cancle);
        mContent = (TextView) dialogView.findViewById(R.id.tv_content);
        mCloseV = dialogView.findViewById(R.id.close);
        mCloseV.setOnClickListener(this);
        vip_desc = (TextView) dialogView.findViewById(R.id.vip_desc);
        mDoneTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);
        if (mUserSharedper.isVip()) {
            vip_desc.setVisibility(View.VISIBLE);
        } else {
            vip_desc.setVisibility(View.GONE);
        }
    }

    public void setContent(String content) {
        if (mContent != null) {
            // Concatenating with "" turns a null argument into the text "null" instead of passing
            // null to setText.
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

    public TextView getmCancleTv() {
        return mCancleTv;
    }

    /**
     * Overrides the visibility that iniData chose from the stored VIP flag, whatever that flag is.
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
     * Rebuilds every view from the new context, so call this before the content setters and before
     * showDialog.
     */
    public void setContext(Context context) {
        this.context = context;
        iniData();
    }

    /**
     * The view is attached with wrap-content size here. Each call re-attaches the same dialogView
     * and turns on cancel by outside touch and back key.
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
        // The listener gets 1 for done, 2 for cancel and 0 for the close view or anything else.
        if (v.getId() == R.id.tv_done) {
            if (mDialogLisTener != null) {
                mDialogLisTener.onClick(1);
            }
        } else if (v.getId() == R.id.tv_cancle) {
            if (mDialogLisTener != null) {
                mDialogLisTener.onClick(2);
            }
        } else {
            if (mDialogLisTener != null) {
                mDialogLisTener.onClick(0);
            }
        }
        // Runs after every click, with or without a listener, so the dialog always closes after
        // reporting.
        dismiss();
    }

    @Override
    protected void onTouchOutside() {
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
