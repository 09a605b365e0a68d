/*
 * Shows one lamp entry from dialog_lamp_layout with an avatar, a lamp image, a name, a time, two
 * texts and a bless button. iniData attaches the view at 600/750 of the screen width. setData
 * fills every field and loads both images through ImageLoadUtil, and setIsbless later updates the
 * second text and the button after a bless. The bless button reports 2 only when the bless flag is
 * not "1". Close and other views routed to onClick report 0, and the dialog does not dismiss
 * itself.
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
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.utils.DipUtil;

/**
 * @类描述：弹窗
 */
public class LampDialog extends BaseCustomDialog implements
        View.OnClickListener{
    private Context context;
    private CommonDialogLisTener mDialogLisTener;
    private View dialogView;
    private ImageView mHeaderIv,mLampIv;
    private TextView mNameTv,mTimeTv,mContentTv,mContentTv2,mDoneTv;
    public LampDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    public LampDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        iniData();
    }

    protected LampDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        iniData();
    }

    void iniData() {
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_lamp_layout, null);
        // Outside touches are off during construction. showDialog turns them on only after the
        // dialog is shown.
        setCanceledOnTouchOutside(false);
        mHeaderIv = (ImageView) dialogView.findViewById(R.id.iv_header1);
        mLampIv= (ImageView) dialogView.findViewById(R.id.iv_light);
        mNameTv = (TextView) dialogView.findViewById(R.id.tv_name);
        mTimeTv = (TextView) dialogView.findViewById(R.id.tv_time);
        mContentTv= (TextView) dialogView.findViewById(R.id.tv_title);
        mContentTv2 = (TextView) dialogView.findViewById(R.id.tv_content);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        // Only the close view uses this class's onClick. The bless button gets its own listener in
        // setData and setIsbless.
        dialogView.findViewById(R.id.close).setOnClickListener(this);
        int width = DipUtil.getWindowWidth(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = width * 600 / 750;
        getWindow().setGravity(Gravity.CENTER);
        setContentView(dialogView, params);
        View view = dialogView.findViewById(R.id.bottom_view);
        DipUtil.setViewWidthHeight(view,width*600/750,width*600/750*50/600);
        // The lamp image is square. For a 1080px screen, each side is 1080*180/750 = 259.
        DipUtil.setViewWidthHeight(mLampIv,width*180/750,width*180/750);
    }

    /**
     * content goes to tv_title and content1 to tv_content. isbless must not be null because equals
     * is called on it; any value other than "1" leaves the button enabled.
     */
    public void setData(String  headerUrl,String name,String time,String content,String content1,String lightUrl,String isbless){
        ImageLoadUtil.loadCircleImg(context,headerUrl,mHeaderIv);
        ImageLoadUtil.loadImg(context,lightUrl,mLampIv);
        mNameTv.setText(name);
        mTimeTv.setText(time);
        mContentTv.setText(content);
        mContentTv2.setText(content1);
        // "1" means the current user has already blessed
        if(isbless.equals("1")){
            mDoneTv.setEnabled(false);
            mDoneTv.setText("已祝福");
            mDoneTv.setOnClickListener(null);
        }else{
            mDoneTv.setEnabled(true);
            mDoneTv.setText("祝福Ta");
            // Each call installs a new listener, replacing the previous one. The listener reads
            // mDialogLisTener when tapped, so a listener set after setData is still used.
            mDoneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialogLisTener != null) {
                        mDialogLisTener.onSure(2);
                    }
                }
            });
        }
    }

    /**
     * Re-inflates and re-attaches the layout. Call setData again afterwards, because all filled
     * fields are lost.
     */
    public void setContext(Context context) {
        this.context = context;
        iniData();
    }
    /**
     * count replaces the text setData put in tv_content. isbless must be non-null, and only "1"
     * disables the button.
     */
    public void setIsbless(String isbless,String count){
        mContentTv2.setText(count);
        if(isbless.equals("1")){
            mDoneTv.setEnabled(false);
            mDoneTv.setText("已祝福");
            mDoneTv.setOnClickListener(null);
        }else{
            mDoneTv.setEnabled(true);
            mDoneTv.setText("祝福Ta");
            mDoneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialogLisTener != null) {
                        mDialogLisTener.onSure(2);
                    }
                }
            });
        }
    }
    /**
     * Outside-touch cancel is enabled only after show, and only when shown through this method.
     */
    public void showDialog() {
        show();
        setCanceledOnTouchOutside(true);
    }
    @Override
    public void onClick(View v) {
        // The listener gets 1 for sure, and 0 for close or any other view routed here.
        if (v.getId() == R.id.sure) {
            if (mDialogLisTener != null) {
                mDialogLisTener.onSure(1);
            }
        } else if (v.getId() == R.id.close) {
            if (mDialogLisTener != null) {
                mDialogLisTener.onSure(0);
            }
        }else{
            if (mDialogLisTener != null) {
                mDialogLisTener.onSure(0);
            }
        }
    }


    public void setCommonDialogLisTener (CommonDialogLisTener mDialogLisTener) {
        this.mDialogLisTener = mDialogLisTener;
    }


    public interface CommonDialogLisTener {
        void onSure(int type);
    }

}
