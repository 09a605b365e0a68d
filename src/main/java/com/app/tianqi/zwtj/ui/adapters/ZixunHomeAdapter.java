/*
 * Shows one icon-and-title row for each information category bean. Each icon is sized as a square
 * from the window width captured in the constructor, and the title and image are rebound on every
 * call.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.models.IndexPageEntry;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

public class ZixunHomeAdapter extends BaseAdapter {

    private Context context;
    private List<IndexPageEntry.ContentBean.ZixuntypeBean> mData;
    private LayoutInflater inflater;
    /**
     * Window width read once in the constructor. Rows keep using this value even if the window
     * later changes size.
     */
    public int mScreenWidth=0;

    public ZixunHomeAdapter(List<IndexPageEntry.ContentBean.ZixuntypeBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        mScreenWidth= DipUtil.getWindowWidth(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexPageEntry.ContentBean.ZixuntypeBean bean = mData.get(position);
        // Views are reused when recycled, so the title, size and image are set again on every
        // call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_zixun_home, null);
        }
        ImageView iv_light = ViewHolderUtil.get(convertView, R.id.zixun_iv);
        TextView tv_title= ViewHolderUtil.get(convertView, R.id.zixun_tv);
        tv_title.setText(""+ StrUtil.nullToStr(bean.getName()));
        // The icon side is 100/750 of the captured width and is applied to both width and height.
        // For example, a width of 1080 gives 1080*100/750 = 144.
        DipUtil.setViewWidthHeightSame(iv_light,mScreenWidth*100/750);
        ImageLoadUtil.loadImg(context, bean.getImg(), iv_light);
        return convertView;
    }



}
