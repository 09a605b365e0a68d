/*
 * Shows a shared message dialog from dialog_common_layout with a title, scrollable content, a
 * confirm button, a close icon and a VIP note. iniData builds and attaches the whole view in one
 * pass, sizing it from the screen width. Because of this, showDialog only calls show. Clicks
 * report 1 for sure and 0 for close through onSure. The dialog never dismisses itself, so the
 * listener has to close it. Outside touches do not cancel it.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.Storage.sharedprefer.UserSharedper;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

/**
 * @类描述：共用的弹出显示框
 */
public class CommonDialog extends BaseCustomDialog implements
        View.OnClickListener{
    private Context context;
    private CommonDialogLisTener mDialogLisTener;
    private View dialogView;
    private TextView content,sure,vip_desc,title;
    private ImageView close;
    private ScrollView scrollView;
    private UserSharedper mUserSharedper;
    public CommonDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        iniData();
    }

    protected CommonDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        iniData();
    }

    /**
     * Unlike BuyDialog, the view is attached here with setContentView, so showDialog only calls
     * show(). Calling this again through setContext replaces the layout and every view field.
     */
    void iniData() {
        // Kept as a field because setVipDescAble reads the VIP flag again later.
        mUserSharedper = new UserSharedper(context);
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_common_layout, null);
        content = (TextView) dialogView.findViewById(R.id.content);
        scrollView = (ScrollView) dialogView.findViewById(R.id.scrollView);
        sure = (TextView) dialogView.findViewById(R.id.sure);
        close = (ImageView) dialogView.findViewById(R.id.close);
        vip_desc = (TextView) dialogView.findViewById(R.id.vip_desc);
        title = (TextView) dialogView.findViewById(R.id.title);
        close.setOnClickListener(this);
        sure.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        int width = DipUtil.getWindowWidth(context);
        // The scroll area starts at 80dp, converted to pixels by dip2px. setContentHeight later
        // passes its height unconverted.
        DipUtil.setViewWidthHeight(scrollView,ViewGroup.LayoutParams.MATCH_PARENT, DipUtil.dip2px(context,80));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dialog width is 600/750 of the screen width
        params.width = width * 600 / 750;
        View view = dialogView.findViewById(R.id.bottom_view);
        // Bottom strip height scales with the dialog width. For a 1080px screen, the width is
        // 1080*600/750 = 864 and the height is 864*50/600 = 72.
        DipUtil.setViewWidthHeight(view,width*600/750,width*600/750*50/600);
        getWindow().setGravity(Gravity.CENTER);
        if(mUserSharedper.isVip()){
            vip_desc.setVisibility(View.VISIBLE);
        }else{
            vip_desc.setVisibility(View.GONE);
        }
        // Attached last, after all sizes are set, using the 600/750 width.
        setContentView(dialogView, params);
    }
    /**
     * Replaces the scroll area height set in iniData. The value goes straight to DipUtil with no
     * dip conversion.
     */
    public void setContentHeight(int height){
        DipUtil.setViewWidthHeight(scrollView,ViewGroup.LayoutParams.MATCH_PARENT, height);
    }
    public void setContent(String content ){
        this.content.setText(content);
    }

    public void setBtnText(String title ){
        sure.setText(StrUtil.nullToStr(title));
    }


    /**
     * Re-inflates and re-attaches the layout, so texts, the button label and the listener's views
     * set earlier are lost.
     */
    public void setContext(Context context) {
        this.context = context;
        iniData();
    }

    public void showDialog() {
        show();
    }
    @Override
    public void onClick(View v) {
        // Only reports to the listener. Unlike BuyDialog, there is no dismiss here.
        if (v.getId() == R.id.sure) {
            if (mDialogLisTener != null) {
                mDialogLisTener.onSure(1);
            }
        } else if (v.getId() == R.id.close) {
            if (mDialogLisTener != null) {
                mDialogLisTener.onSure(0);
            }
        }
    }


    public void setCommonDialogLisTener (CommonDialogLisTener mDialogLisTener) {
        this.mDialogLisTener = mDialogLisTener;
    }

    /**
     * Passing true still shows the note only for VIP users. Passing false hides it regardless of
     * the flag.
     */
    public void setVipDescAble(boolean enable){
        if(enable){
            if(mUserSharedper.isVip()){
                vip_desc.setVisibility(View.VISIBLE);
            }else{
                vip_desc.setVisibility(View.GONE);
            }
        }else{
            vip_desc.setVisibility(View.GONE);
        }
    }

    public void setDialogTitle(String titleStr){
        title.setText(titleStr);
    }

    public interface CommonDialogLisTener {
        void onSure(int type);
    }

}
