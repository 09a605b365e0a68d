/*
 * Builds a centred, non-cancelable popup whose size is scaled from the screen width, with a header
 * image, a title and a button whose label is set by setData. The views are created and sized once
 * in iniData; setData fills them and showDialog displays them. Button and close-icon taps are
 * passed to a CommonDialogLisTener as 1 or 0, and the dialog does not dismiss itself, so the
 * listener must close it.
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

public class TempleDialog extends BaseCustomDialog implements View.OnClickListener{
    private CommonDialogLisTener mDialogLisTener ;
    private TextView sure, titleTv;
    private ImageView close ;
    private ImageView hx_img ;
    private View dialogView ;
    private Context context;

    public TempleDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    public TempleDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        iniData();
    }

    protected TempleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        iniData();
    }

    /**
     * Sizes are taken from a 750-wide design scaled to the real window width; each multiplication
     * runs before its integer division, so results are floored but never collapse to zero.
     */
    void iniData(){
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_temple_layout ,null);
        sure = (TextView) dialogView.findViewById(R.id.sure);
        titleTv = (TextView) dialogView.findViewById(R.id.tv_title);
        close = (ImageView) dialogView.findViewById(R.id.close);
        hx_img = (ImageView) dialogView.findViewById(R.id.hx_img);
        
        sure.setOnClickListener(this);
        close.setOnClickListener(this);
        setCanceledOnTouchOutside(false);

        int window_width = DipUtil.getWindowWidth(context) ;
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, a 1080-pixel window gives 1080 * 600 / 750 = 864 pixels of dialog width.
        mLayoutParams.width = window_width * 600 / 750 ;
        getWindow().setGravity(Gravity.CENTER);
        setContentView(dialogView ,mLayoutParams );
        
        View bottomView = dialogView.findViewById(R.id.bottom_view);

        // With a 1080-pixel window, the bottom strip is 864 wide and 864 * 50 / 600 = 72 high, and
        // the header image is 645 by 331.
        DipUtil.setViewWidthHeight(bottomView ,window_width * 600 / 750,window_width * 600 / 750 * 50 / 600 );
        DipUtil.setViewWidthHeight(hx_img ,window_width * 448 / 750,window_width * 230 / 750 );

    }

    /**
     * The content argument becomes the label of the sure button; tv_content is only shown or
     * hidden, and its text is not changed here.
     */
    public void setData(String headImg ,String title ,String content ,boolean isShowV){
        ImageLoadUtil.loadImg(context ,headImg ,hx_img);
        titleTv.setText(title);
        sure.setText(content);

        if(isShowV){
            View view = dialogView.findViewById(R.id.tv_content);
            view.setVisibility(View.VISIBLE);
        }else {
            View view = dialogView.findViewById(R.id.tv_content);
            view.setVisibility(View.GONE);
        }


    }


    /**
     * Re-runs iniData, which inflates and sizes a fresh view tree and replaces the content view,
     * so any setData call must come after this.
     */
    public void setContext(Context context) {
        this.context = context;
        iniData();
    }

    public void showDialog() {
        show();
    }

    /**
     * Neither branch dismisses the dialog; the listener decides whether to close it after
     * receiving 1 for sure or 0 for close.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sure) {
            if(mDialogLisTener != null){
                mDialogLisTener.onSure(1);
            }
        } else if(v.getId() == R.id.close){
            if(mDialogLisTener != null){
                mDialogLisTener.onSure(0);
            }
        }
    }

    /**
     * Reports an outside touch as 0, the same code as the close icon.
     */
    @Override
    protected void onTouchOutside() {
        super.onTouchOutside();
        if(mDialogLisTener != null){
            mDialogLisTener.onSure(0);
        }
    }

    public interface CommonDialogLisTener {
        void onSure(int i);
    }

    public void setCommonDialogLisTener(CommonDialogLisTener mDialogLisTener) {
        this.mDialogLisTener = mDialogLisTener;
    }
}
