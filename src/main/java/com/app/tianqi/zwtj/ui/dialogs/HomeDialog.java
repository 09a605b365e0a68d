/*
 * Shows a promotional image with one action button and a close control, built once in the
 * constructor. The image view starts as a square of the computed width, and setContentImage passes
 * that same width to the image loader. Both taps go only to HomeDialogListener. onClick never
 * dismisses and outside taps are turned off, so the dialog closes only when the listener decides.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.content.Context;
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
 * @类描述：首页活动弹框：活动图加一个按钮。按钮回调 homeSure()，关闭回调 homeClosr()，由调用方关闭弹框
 */
public class HomeDialog extends BaseCustomDialog implements View.OnClickListener {
    private Context context;
    private HomeDialogListener mDialogListener;
    private View dialogView;
    private ImageView mContentIv;
    private TextView mDoneTv;
    /**
     * Pixel width shared by the dialog content and the image: 600/750 of the screen width.
     */
    private int mImgWidth;

    public HomeDialog(Context context, HomeDialogListener listener) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        this.mDialogListener = listener;
        iniData();
    }

    void iniData() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_home, null);
        mContentIv = (ImageView) dialogView.findViewById(R.id.iv_content);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mDoneTv.setOnClickListener(this);
        dialogView.findViewById(R.id.close).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // 宽为屏宽的 600/750；图片加载前先按正方形占位，加载后高度按图片比例
        int width = DipUtil.getWindowWidth(context);
        // For example, a 1080px screen gives 864px, so the image starts as 864 by 864.
        mImgWidth = width * 600 / 750;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = mImgWidth;
        DipUtil.setViewWidthHeight(mContentIv, mImgWidth, mImgWidth);
        getWindow().setGravity(Gravity.CENTER);
        addContentView(dialogView, params);
    }

    public void setContentImage(String url) {
        ImageLoadUtil.loadImg(context, url, mContentIv, mImgWidth);
    }

    public void setBtnName(String name) {
        mDoneTv.setText(name);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        // Both branches check for a null listener. With null passed to the constructor, the
        // buttons do nothing and the dialog stays open.
        if (v.getId() == R.id.tv_done) {
            if (mDialogListener != null) {
                mDialogListener.homeSure();
            }
        } else if (v.getId() == R.id.close) {
            if (mDialogListener != null) {
                mDialogListener.homeClosr();
            }
        }
    }

    public interface HomeDialogListener {
        void homeSure();

        void homeClosr();
    }
}
