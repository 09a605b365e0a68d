/*
 * Shows a centered, fixed-width card with a header image, a name, a time, two text blocks and an
 * action button, and reports taps through one callback. The constructors and setContext inflate
 * the layout and bind the view fields. setData or setIsbless then fill those views and wire the
 * action button according to the isbless flag. Close, the action button and any other view routed
 * to onClick all end in CommonDialogLisTener.onSure with a code: 0 for close or unmatched views, 1
 * for the sure id, 2 for the action button.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.utils.DipUtil;

public class LoveTreeDialog extends BaseCustomDialog implements
        View.OnClickListener {

    private Context context;
    private View dialogView;
    private ImageView mHeaderIv;
    private TextView mNameTv;
    private TextView mTimeTv;
    private TextView mContentTv;
    private TextView mContentTv2;
    private TextView mDoneTv;

    public LoveTreeDialog(Context ctx) {
        super(ctx, R.style.mbasedialog_style);
        context = ctx;
        iniData();
    }

    public LoveTreeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        iniData();
    }

    protected LoveTreeDialog(Context context, boolean cancelable,
                                DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        iniData();
    }

    /**
     * Runs from every constructor and again from setContext. Each run inflates a new layout, sets
     * it as the content in place of any earlier one and re-points every view field to it.
     */
    void iniData() {
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_love_tree_layout, null);
        setCanceledOnTouchOutside(false);
        mHeaderIv = (ImageView) dialogView.findViewById(R.id.iv_header1);
        mNameTv = (TextView) dialogView.findViewById(R.id.tv_name);
        mTimeTv = (TextView) dialogView.findViewById(R.id.tv_time);
        mContentTv = (TextView) dialogView.findViewById(R.id.tv_title);
        mContentTv2 = (TextView) dialogView.findViewById(R.id.tv_content);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        dialogView.findViewById(R.id.close).setOnClickListener(this);
        int width = DipUtil.getWindowWidth(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The card takes 600/750 of the window width, so a 1080-pixel window gives 864. The bottom
        // view below matches that width at a 600:50 ratio, 864 * 50 / 600 = 72 high, with integer
        // division running left to right.
        layoutParams.width = width * 600 / 750;
        getWindow().setGravity(Gravity.CENTER);
        View bottomView = dialogView.findViewById(R.id.bottom_view);
        DipUtil.setViewWidthHeight(bottomView, width * 600 / 750, width * 600 / 750 * 50 / 600);
        setContentView(dialogView, layoutParams);
    }

    /**
     * Loads the header image through ImageLoadUtil and fills the texts. tv_done is then disabled
     * with its listener removed when isbless is "1", and otherwise enabled to report code 2.
     * isbless must not be null, since equals is called on it.
     */
    public void setData(String headerUrl, String name, String time,
                         String content, String content1, String isbless) {

        ImageLoadUtil.loadCircleImg(context, headerUrl, mHeaderIv);
        mNameTv.setText(name);
        mTimeTv.setText(time);
        mContentTv.setText(content);
        mContentTv2.setText(content1);
        if (isbless.equals("1")) {
            mDoneTv.setEnabled(false);
            mDoneTv.setOnClickListener(null);
        } else {
            mDoneTv.setEnabled(true);
            mDoneTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDialogLisTener != null)
                        mDialogLisTener.onSure(2);
                }
            });

        }
    }

    /**
     * Re-inflation discards the texts, the header image and the tv_done listener set earlier, so
     * setData or setIsbless must be called again after this.
     */
    public void setContext(Context context) {
        this.context = context;
        iniData();
    }

    /**
     * Updates only the second text block and the action button, using the same "1" rule as
     * setData, so the button state can change without reloading the header or the other texts.
     */
    public void setIsbless(String isbless, String content1) {

        mContentTv2.setText(content1);
        if (isbless.equals("1")) {
            mDoneTv.setEnabled(false);
            mDoneTv.setOnClickListener(null);
        } else {
            mDoneTv.setEnabled(true);
            mDoneTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDialogLisTener != null)
                        mDialogLisTener.onSure(2);

                }
            });

        }
    }

    public void showDialog() {
        show();
    }

    /**
     * Sends 1 for the sure id, and 0 for close or any other view passed here. Nothing is sent
     * without a listener, and the dialog does not dismiss itself.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sure) {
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
