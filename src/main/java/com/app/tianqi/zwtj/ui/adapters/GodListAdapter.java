/*
 * Binds master entries into service-list cards: header image, name, title and description, a
 * status dot and label, a level icon, and formatted order and fan counts. Each card's rly1 block
 * is resized on every bind to a 1125:450 shape across the window width less 24 dp.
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
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.GodListEntry;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * 大师列表
 */

public class GodListAdapter extends BaseAdapter {

    private List<GodListEntry.ContentBean.MasterlistBean> mData;
    private LayoutInflater inflater;
    private Context context;
    private int mWidth=720;

    public GodListAdapter(List<GodListEntry.ContentBean.MasterlistBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        // Card width is the window width less 24 dp, e.g. 1080 - 72 = 1008 if dip2px(24) gives 72.
        this.mWidth= DipUtil.getWindowWidth(context)-DipUtil.dip2px(context,24);
        inflater=LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=inflater.inflate(R.layout.layout_item_service_list,null);
        }
        ImageView iv_header= ViewHolderUtil.get(convertView,R.id.iv_header);
        ImageView iv_level=ViewHolderUtil.get(convertView,R.id.iv_level);
        TextView tv_status=ViewHolderUtil.get(convertView,R.id.tv_status);
        View view_status=ViewHolderUtil.get(convertView,R.id.view_status);
        TextView tv_name=ViewHolderUtil.get(convertView,R.id.tv_name);
        TextView tv_title=ViewHolderUtil.get(convertView,R.id.tv_title);
        TextView tv_content=ViewHolderUtil.get(convertView,R.id.tv_content);
        TextView tv_order=ViewHolderUtil.get(convertView,R.id.tv_order);
        TextView tv_flower=ViewHolderUtil.get(convertView,R.id.tv_flower);
        View rly=ViewHolderUtil.get(convertView,R.id.rly1);

        GodListEntry.ContentBean.MasterlistBean bean=mData.get(position);

        ViewGroup.LayoutParams params=rly.getLayoutParams();
        params.width=mWidth;
        // Height keeps the 1125:450 ratio: 1008*450/1125 = 403 after integer division.
        params.height=mWidth*450/1125;
        rly.setLayoutParams(params);

        ImageLoadUtil.loadImg(context,bean.getIcon(),iv_header);
        tv_name.setText(StrUtil.nullToStr(bean.getName()));
        tv_title.setText(StrUtil.nullToStr(bean.getTitle()));
        tv_content.setText(StrUtil.nullToStr(bean.getDesc()));

        // 1：在线，2：忙碌，其他：离线
        if (bean.getStatus().equals("1")){
            tv_status.setText("在线");
            view_status.setBackgroundResource(R.drawable.circle_online);
            view_status.setSelected(true);
        }else if (bean.getStatus().equals("2")){
            view_status.setBackgroundResource(R.drawable.circle_main);
            tv_status.setText("忙碌");
            view_status.setSelected(false);
        }else {
            view_status.setBackgroundResource(R.drawable.circle_graybbb);
            tv_status.setText("离线");
            view_status.setSelected(true);
        }

        // The grade, turned into an int by StrUtil.nullToInt, indexes Config.Common.Imgs directly,
        // so it has to fall within that array's bounds.
        iv_level.setImageResource(Config.Common.Imgs[StrUtil.nullToInt(bean.getGrade())]);

        // Both counts pass through CommonUtil.formatNumber and get a label in front.
        tv_order.setText(StrUtil.nullToStr("接单数 "+ CommonUtil.formatNumber(bean.getOrdernum())));
        tv_flower.setText(StrUtil.nullToStr("粉丝量 "+CommonUtil.formatNumber(bean.getFans())));

        return convertView;
    }
}
