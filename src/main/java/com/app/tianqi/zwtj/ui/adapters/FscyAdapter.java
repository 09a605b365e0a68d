/*
 * Fills a ListView whose rows each show a run of news blocks, an optional picture and an optional
 * list of shops, all built from the DatainfoBean at that position. getView reuses the row layout
 * but rebuilds the inner news and shop views on every bind. Sizes are fractions of the window
 * width taken in the constructor. The listener passed in goes on each row's tv_done button, and
 * each shop line carries its row and shop index as a string tag.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.models.FscyEntry;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * 风水测运
 */

public class FscyAdapter extends BaseAdapter {

    private List<FscyEntry.ContentBean.DatainfoBean> mData=null;
    private LayoutInflater inflater;
    private Context mContext;
    private int mWidth=750;
    private View.OnClickListener onClickListener;

    public FscyAdapter(List<FscyEntry.ContentBean.DatainfoBean> mData, Context mContext, View.OnClickListener onClickListener) {
        this.mData = mData;
        this.mContext = mContext;
        this.onClickListener=onClickListener;
        mWidth= DipUtil.getWindowWidth(mContext);
        inflater= LayoutInflater.from(mContext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=inflater.inflate(R.layout.layout_item_fscy_listview,null);
        }
        final FscyEntry.ContentBean.DatainfoBean bean=mData.get(position);
        LinearLayout title_lly=ViewHolderUtil.get(convertView,R.id.title_lly);
        LinearLayout shop_lly=ViewHolderUtil.get(convertView,R.id.shop_lly);
        TextView tv_done=ViewHolderUtil.get(convertView,R.id.tv_done);
        ImageView iv_show=ViewHolderUtil.get(convertView,R.id.iv_show);

        // The row view may be recycled, so the child views added for the previously bound bean are
        // cleared first; without this, news and shop blocks from other rows would pile up.
        title_lly.removeAllViews();
        shop_lly.removeAllViews();

        tv_done.setOnClickListener(onClickListener);
        // Sizes scale a 750-wide design, so a 750 px window gives exactly 656 by 86; with 1080 px
        // it is 1080*656/750 = 944 by 1080*86/750 = 123 after integer division.
        DipUtil.setViewWidthHeight(tv_done,mWidth*656/750,mWidth*86/750);

        TextView lastContentTv=null;

        // getNews() must not be null; an empty list leaves title_lly empty and lastContentTv null.
        for (int i=0;i<bean.getNews().size();i++){
            View view=inflater.inflate(R.layout.layout_item_fscy_listview_item1,null);
            setTv(view,R.id.tv_title, StrUtil.nullToStr(bean.getNews().get(i).getTitle()));
            setTv(view,R.id.tv_content, StrUtil.nullToStr(bean.getNews().get(i).getContent()));
            lastContentTv=view.findViewById(R.id.tv_content);

            // The ls1 divider separates blocks, so it is hidden above the first block and shown
            // above each later one.
            if (i>0) {
                view.findViewById(R.id.ls1).setVisibility(View.VISIBLE);
            }else {
                view.findViewById(R.id.ls1).setVisibility(View.GONE);
            }
            title_lly.addView(view);
        }

        String Img_url= StrUtil.nullToStr(bean.getImg_url());
        if (StrUtil.isEmpty(Img_url)){
            iv_show.setVisibility(View.GONE);
        }else{
            iv_show.setVisibility(View.VISIBLE);
            // The picture keeps a 702:726 shape inside the width less 24 dp; with 1080 px and
            // dip2px(24) = 72 the height is 1008*726/702 = 1042.
            DipUtil.setViewHeight(iv_show,(mWidth-DipUtil.dip2px(mContext,24))*726/702);
            ImageLoadUtil.loadImg(mContext,Img_url,iv_show);
        }

          if (bean.getShopinfo()!=null&&bean.getShopinfo().size()>0){
            tv_done.setVisibility(View.VISIBLE);

            for (int i=0;i<bean.getShopinfo().size();i++){
                View view=inflater.inflate(R.layout.layout_item_listview_item2,null);
                setTv(view,R.id.shop_name, StrUtil.nullToStr(bean.getShopinfo().get(i).getShop_name()));
                setTv(view,R.id.shop_content, StrUtil.nullToStr(bean.getShopinfo().get(i).getDesc()));
                shop_lly.addView(view);

                ImageView image=view.findViewById(R.id.imageview);
                LinearLayout shop_line=(LinearLayout)view.findViewById(R.id.shop_line);

                // Row position and shop index form one string tag, e.g. row 3, shop 1 gives "3,1".
                shop_line.setTag(position+","+i);
                // Shop images keep a 670:330 shape: with 1080 px and dip2px(20) = 60 the height is
                // 1020*330/670 = 502.
                DipUtil.setViewHeight(image,(mWidth-DipUtil.dip2px(mContext,20))*330/670);
                ImageLoadUtil.loadImg(mContext, StrUtil.nullToStr(bean.getShopinfo().get(i).getList_img()),image);
            }
          }else {
            tv_done.setVisibility(View.GONE);
            // Rows other than the first get an extra styled line after the last news content.
            // Because the news views were just rebuilt from the bean, the line is added once per
            // bind rather than stacking up.
            if (position!=0&&lastContentTv!=null){
                String content= lastContentTv.getText().toString();
                lastContentTv.setText(CommonUtil.getHtmlFromStrs(content,"","\n\n*自行调整即可！","#fd5028"));
            }
        }
        return convertView;
    }

    private void setTv(View view, int resId, String content){
        TextView textView=view.findViewById(resId);
        if (textView!=null){
            textView.setText(content);
        }
    }

}
