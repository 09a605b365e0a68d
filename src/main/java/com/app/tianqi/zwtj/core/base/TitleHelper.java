/*
 * Wraps the title bar. The constructor looks up the child views once, and getters expose them so
 * screens can set icons, text and click handlers. mHidden records an explicit setVisible(false),
 * so a later setTitle shows the title text but leaves the bar hidden.
 */
package com.app.tianqi.zwtj.core.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.utils.StrUtil;

/**
 * 界面顶部的标题栏：返回、标题、右侧两个文字按钮和一个图标按钮
 */
public class TitleHelper {
    private View mRootView;
    private ImageView mLeftIv1, mRightIv1;
    private TextView mTitleTv, mRightTv1, mRightTv2;

    public TitleHelper(View rootView) {
        mRootView = rootView;
        mLeftIv1 = (ImageView) rootView.findViewById(R.id.iv_title_left1);
        mTitleTv = (TextView) rootView.findViewById(R.id.tv_title_center);
        mRightTv1 = (TextView) rootView.findViewById(R.id.tv_title_right1);
        mRightTv2 = (TextView) rootView.findViewById(R.id.tv_title_right2);
        mRightIv1 = (ImageView) rootView.findViewById(R.id.iv_title_right1);
    }

    /**
     * 界面用 setVisible(false) 隐藏的标题栏，设标题时仍保持隐藏
     */
    private boolean mHidden;

    public void setTitle(String title) {
        mTitleTv.setText(StrUtil.nullToStr(title));
        mTitleTv.setVisibility(View.VISIBLE);
        // Example: after setVisible(false), setTitle("A") sets the text and makes the title view
        // VISIBLE, but the root stays GONE; without that earlier call the root is shown as well.
        if (!mHidden) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    public void setVisible(boolean visible) {
        mHidden = !visible;
        mRootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 标题栏连同其中的按钮全部隐藏
     */
    public void setAllHide() {
        // Leaves mHidden unchanged, so a later setTitle makes the bar visible again unless
        // setVisible(false) was called earlier.
        mRootView.setVisibility(View.GONE);
        mLeftIv1.setVisibility(View.GONE);
        mTitleTv.setVisibility(View.GONE);
        mRightTv1.setVisibility(View.GONE);
        mRightTv2.setVisibility(View.GONE);
        mRightIv1.setVisibility(View.GONE);
    }

    public View getmRootView() {
        return mRootView;
    }

    public ImageView getmLeftIv1() {
        return mLeftIv1;
    }

    public ImageView getmRightIv1() {
        return mRightIv1;
    }

    public TextView getmRightTv1() {
        return mRightTv1;
    }

    public TextView getmRightTv2() {
        return mRightTv2;
    }
}
