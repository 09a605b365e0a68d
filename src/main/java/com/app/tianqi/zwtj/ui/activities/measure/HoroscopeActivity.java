/*
 * Displays one sign's horoscope passed in the Serializable extra "star_rela", without a network
 * request: image, sign name, date text and the star ratings for each item in a list.
 */
package com.app.tianqi.zwtj.ui.activities.measure;

import android.widget.ImageView;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.IndexPageEntry;
import com.app.tianqi.zwtj.ui.adapters.HomeStarAdapter;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 星座运势：首页带来的运势（Serializable extra "star_rela"）：星座图、星座名、日期、各项运势星级
 */
public class HoroscopeActivity extends BaseActivity {
    private IndexPageEntry.ContentBean.YunshiBean mYunshi;

    @Override
    protected void iniData() {
        super.iniData();
        mYunshi = (IndexPageEntry.ContentBean.YunshiBean) getIntent().getSerializableExtra("star_rela");
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_horoscope);
        setTitle("星座运势");
        if (mYunshi == null) {
            // Without the extra, the page keeps only its layout and title.
            return;
        }
        ImageLoadUtil.loadImg(this, mYunshi.getIcon(), (ImageView) findViewById(R.id.star_image));
        setTv(R.id.star_name_text, StrUtil.nullToStr(mYunshi.getXingzuo()));
        setTv(R.id.star_date_text, StrUtil.nullToStr(mYunshi.getTime()));
        List<IndexPageEntry.ContentBean.YunshiBean.StarBean> list = mYunshi.getStar();
        if (list == null) {
            // A missing star list becomes an empty one, so the adapter always gets a non-null
            // list.
            list = new ArrayList<>();
        }
        ((ListView) findViewById(R.id.listview)).setAdapter(new HomeStarAdapter(this, list));
    }
}
