/*
 * Shows a centered, fixed-width card with a lamp image, a looping frame animation, a name, a fixed
 * multi-section text and an action button, and reports taps through one callback. The constructors
 * and setContext inflate and size the layout, start the animation and set the fixed text. setData
 * then fills the image, the name and the button label and toggles tv_content. tv_done reports 1,
 * while close or any other view reports 0 to CommonDialogLisTener.onSure.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.utils.DipUtil;

public class SetFreeDialog extends BaseCustomDialog implements
        View.OnClickListener {

    private Context mContext;
    private View dialogView;
    private ImageView mLampIv;
    private ImageView mAnimIv;
    private TextView mNameTv;
    private TextView mContentTv;
    private TextView mDoneTv;

    public SetFreeDialog(Context ctx) {
        super(ctx, R.style.mbasedialog_style);
        mContext = ctx;
        iniData();
    }

    public SetFreeDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        iniData();
    }

    protected SetFreeDialog(Context context, boolean cancelable,
                                DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        iniData();
    }

    /**
     * Re-inflation from setContext drops the image, name, label and tv_content visibility set by
     * setData, so setData must follow it.
     */
    void iniData() {
        dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_set_free_layout, null);
        setCanceledOnTouchOutside(false);
        mLampIv = (ImageView) dialogView.findViewById(R.id.iv_light);
        mAnimIv = (ImageView) dialogView.findViewById(R.id.iv_anim);
        mNameTv = (TextView) dialogView.findViewById(R.id.tv_name);
        mContentTv = (TextView) dialogView.findViewById(R.id.tv_title);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        dialogView.findViewById(R.id.close).setOnClickListener(this);
        int width = DipUtil.getWindowWidth(mContext);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The card takes 600/750 of the window width, 864 for a 1080 window. The bottom view below
        // is then 864 * 50 / 600 = 72 high.
        lp.width = width * 600 / 750;
        getWindow().setGravity(Gravity.CENTER);
        setContentView(dialogView, lp);
        mDoneTv.setOnClickListener(this);

        View bottomView = dialogView.findViewById(R.id.bottom_view);
        DipUtil.setViewWidthHeight(bottomView, width * 600 / 750, width * 600 / 750 * 50 / 600);
        // The lamp and animation views scale from the same 750-wide basis. For a 1080 window that
        // gives 210 x 256 and 128 x 64 pixels after integer truncation.
        DipUtil.setViewWidthHeight(mLampIv, width * 146 / 750, width * 178 / 750);
        DipUtil.setViewWidthHeight(mAnimIv, width * 89 / 750, width * 45 / 750);

        // The cast requires iv_anim's drawable to be an AnimationDrawable, or it throws
        // ClassCastException. start runs the frames from construction onward.
        AnimationDrawable draw = (AnimationDrawable) mAnimIv.getDrawable();
        draw.start();
        mContentTv
                .setText("称名（念三遍）：\n南无本师释迦牟尼佛！南无西方极乐世界阿弥陀佛！南无观世音菩萨！南无大势至菩萨！南无大愿地藏王菩萨！南无清静大海众菩萨！\n\n忏悔（念三遍）：\n往昔所造诸恶业。皆由无始贪嗔痴。从身语意之所生。今在佛前求忏悔。\n\n皈依（念三遍）：\n皈依佛。皈依法。皈依僧。皈依佛两足尊。皈依法离欲尊。皈依僧众中尊。皈依佛不堕地狱。皈依法不堕饿鬼。皈依僧不堕傍生。皈依佛竟。皈依法竟。皈依僧竟。\n\n念佛（念数遍）：\n南无阿弥陀佛！阿弥陀佛！\n\n开始放生（念三遍）：\n希望你们被放生以后获尽天年。临命终时乘佛本愿往生极乐。");
    }

    /**
     * Hides the animation view only; stop is not called on the drawable.
     */
    public void setAnimGone() {
        mAnimIv.setVisibility(View.GONE);
    }

    public void setData(String headerUrl, String name, String txt,
                         boolean isVip) {

        ImageLoadUtil.loadImg(mContext, headerUrl, mLampIv);
        mNameTv.setText(name);
        mDoneTv.setText(txt);
        // tv_content is shown only when isVip is true.
        if (isVip) {
            dialogView.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
        } else {
            dialogView.findViewById(R.id.tv_content).setVisibility(View.GONE);
        }
    }

    public void setContext(Context context) {
        this.mContext = context;
        iniData();
    }

    /**
     * Set after show, overriding the false set in iniData, so a tap outside cancels this dialog.
     */
    public void showDialog() {
        show();
        setCanceledOnTouchOutside(true);
    }

    /**
     * Nothing is sent when no listener is set, and the dialog does not dismiss itself.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {
            if (mDialogLisTener != null) {
                mDialogLisTener.onSure(1);
            }
        } else if (v.getId() == R.id.close) {
            if (mDialogLisTener != null) {
                mDialogLisTener.onSure(0);
            }
        } else {
            if (mDialogLisTener != null) {
                mDialogLisTener.onSure(0);
            }
        }

    }

    private CommonDialogLisTener mDialogLisTener;

    public void setCommonDialogLisTener(
            CommonDialogLisTener dialogLisTener) {
        mDialogLisTener = dialogLisTener;
    }

    public interface CommonDialogLisTener {
        public void onSure(int type);
    }

}
