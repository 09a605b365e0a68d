/*
 * Shows a set of images full screen. iniData splits the extra into mPaths, and iniView reads
 * mPaths, so iniData must run first. iniView builds one ImageView per path and hands them to a
 * ViewPager. A page listener keeps the "n/total" counter in step with the page.
 */
package com.app.tianqi.zwtj.ui.activities.common;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.ui.adapters.MyViewPagerAdapter;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图：extra "mPhotoPaths" 是用 ",," 连起来的图片地址，左右滑动翻看，点图片返回
 */
public class ImageShowActivity extends BaseActivity {
    private ViewPager mViewPager;
    private TextView mIndexTv;
    private String[] mPaths;
    private List<View> mViews = new ArrayList<>();

    @Override
    protected void iniData() {
        super.iniData();
        // nullToStr keeps split from being called on null. For example, "a.jpg,,b.jpg" yields two
        // paths and two pages.
        mPaths = StrUtil.nullToStr(getIntent().getStringExtra("mPhotoPaths")).split(",,");
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_image_show);
        setTitle("查看图片");
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mIndexTv = (TextView) findViewById(R.id.tv_index);
        for (int i = 0; i < mPaths.length; i++) {
            ImageView imageView = new ImageView(this);
            // FIT_CENTER scales each image to fit the page while keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoadUtil.loadImg(this, mPaths[i], imageView);
            // Every image shares one click action, closing the viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mViews.add(imageView);
        }
        mViewPager.setAdapter(new MyViewPagerAdapter(mViews));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position starts at 0, so 1 is added: the second of three pages shows "2/3".
                mIndexTv.setText((position + 1) + "/" + mPaths.length);
            }
        });
        // onPageSelected does not fire for the page shown first, so the counter is set by hand to
        // page 1.
        mIndexTv.setText(1 + "/" + mPaths.length);
    }
}
