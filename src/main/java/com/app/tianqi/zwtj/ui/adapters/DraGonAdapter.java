/*
 * Builds the temple screen list from one flat list of entries, where each entry's type selects
 * both its layout and how it is bound. Types 1, 3 and 5 are section title images, and 2, 4 and 6
 * are full-width image cards for the hall, practice and service lists. getItemViewType returns
 * that type, so the list hands a row only a recycled view of the same type, which lets title rows
 * skip setup when a view is reused. Each card kind wires one of the three constructor listeners
 * and stores in the view tag what that listener reads.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.models.DraGonEntry;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.HashMap;
import java.util.List;

public class DraGonAdapter extends BaseAdapter {

    private Context mContext;
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    private List<DraGonEntry> mData;
    /**
     * Type codes returned by DraGonEntry.getType: odd values are titles and even values are the
     * card lists.
     */
    public static final int LIST_HALL = 2;
    public static final int LIST_PRACTICE = 4;
    public static final int LIST_SERVICE = 6;
    public static final int TITLE_HALL = 1;
    public static final int TITLE_PRACTICE = 3;
    public static final int TITLE_SERVICE = 5;
    /**
     * Each of these is set as the click listener of whole card rows, one per card kind.
     */
    public View.OnClickListener HallListOnclickListener;
    public View.OnClickListener PracticeListOnclickListener;
    public View.OnClickListener ServiceListOnclickListener;

    public DraGonAdapter(Context _context, List<DraGonEntry> _data, View.OnClickListener _hallListOnclickListener, View.OnClickListener _practiceListOnclickListener, View.OnClickListener _serviceListOnclickListener) {
        super();
        this.mContext = _context;
        this.mData = _data;
        this.HallListOnclickListener = _hallListOnclickListener;
        this.PracticeListOnclickListener = _practiceListOnclickListener;
        this.ServiceListOnclickListener = _serviceListOnclickListener;
    }

    /**
     * Swaps context and data, then redraws; the listeners stay the ones given to the constructor.
     */
    public void setCount(Context _context, List<DraGonEntry> _data) {
        this.mContext = _context;
        this.mData = _data;
        notifyDataSetChanged();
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
        return position;
    }

    /**
     * Must exceed every type code, since the list requires getItemViewType to lie between 0 and
     * getViewTypeCount minus 1; the codes handled here are 1 to 6.
     */
    @Override
    public int getViewTypeCount() {
        return 50;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paramViewGroup) {
        // A type outside 1 to 6 matches no branch, and the convertView passed in is returned as it
        // is.
        DraGonEntry draGonEntry = mData.get(position);
        if (draGonEntry.getType() == TITLE_HALL) {
            // A recycled view already holds this same title because view types match, so setup
            // runs only on inflation.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dragon_text, null);
                ImageView title_image = ViewHolderUtil.get(convertView, R.id.title_image);
                // The title spans the window width at a 375:19 ratio; a 1080 px window gives
                // 1080*19/375 = 54 px high after integer division.
                LinearLayout.LayoutParams title_layout = new LinearLayout.LayoutParams(DipUtil.getWindowWidth(mContext), DipUtil.getWindowWidth(mContext) * 19 / 375);
                title_layout.topMargin = DipUtil.dip2px(mContext, 10);
                title_layout.bottomMargin = DipUtil.dip2px(mContext, 12);
                title_image.setLayoutParams(title_layout);
                title_image.setImageResource(R.drawable.temple_title1);
            }
        } else if (draGonEntry.getType() == TITLE_PRACTICE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dragon_text, null);
                ImageView title_image = ViewHolderUtil.get(convertView, R.id.title_image);
                LinearLayout.LayoutParams title_layout = new LinearLayout.LayoutParams(DipUtil.getWindowWidth(mContext), DipUtil.getWindowWidth(mContext) * 19 / 375);
                title_image.setLayoutParams(title_layout);
                title_layout.topMargin = DipUtil.dip2px(mContext, 10);
                title_layout.bottomMargin = DipUtil.dip2px(mContext, 12);
                title_image.setImageResource(R.drawable.temple_title2);
            }
        } else if (draGonEntry.getType() == LIST_HALL) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_prayerhall_layout, null);
            }
            // Card layout params are rebuilt on every call, reused view or not, from the current
            // window width.
            RelativeLayout image_rela = (RelativeLayout) convertView.findViewById(R.id.image_rela);
            // Card width is the window width minus 24 dp of side margins, and height keeps a
            // 702:270 ratio. If dip2px(24) gives 72 on a 1080 px window, the card is 1008 px wide
            // and 1008*270/702 = 387 px high.
            LinearLayout.LayoutParams image_layout = new LinearLayout.LayoutParams(DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 24),
                    (DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 24)) * 270 / 702);
            image_layout.setMargins(DipUtil.dip2px(mContext, 12), DipUtil.dip2px(mContext, 6), DipUtil.dip2px(mContext, 12), DipUtil.dip2px(mContext, 6));
            image_rela.setLayoutParams(image_layout);
            ImageView prayer_hall_image = (ImageView) convertView.findViewById(R.id.prayer_hall_image);
            TextView num1 = (TextView) convertView.findViewById(R.id.num1);
            TextView num2 = (TextView) convertView.findViewById(R.id.num2);
            // Hall cards need a non-null getWorsBean; its num and aid strings fill the two
            // counters.
            ImageLoadUtil.loadImg(mContext, mData.get(position).getWorsBean().getImg_url(), prayer_hall_image);
            num1.setText(mData.get(position).getWorsBean().getNum());
            num2.setText(mData.get(position).getWorsBean().getAid());
            convertView.setOnClickListener(HallListOnclickListener);
            // HallListOnclickListener reads the Integer position from the tag. The type 4 and 6
            // cards tag the cattype String instead.
            convertView.setTag(position);
        } else if (draGonEntry.getType() == LIST_PRACTICE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_practice_layout, null);
            }
            // Same card sizing as the hall branch.
            LinearLayout.LayoutParams image_layout = new LinearLayout.LayoutParams(DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 24),
                    (DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 24)) * 270 / 702);
            image_layout.setMargins(DipUtil.dip2px(mContext, 12), DipUtil.dip2px(mContext, 6), DipUtil.dip2px(mContext, 12), DipUtil.dip2px(mContext, 6));
            RelativeLayout image_rela = (RelativeLayout) convertView.findViewById(R.id.image_rela);
            image_rela.setLayoutParams(image_layout);
            ImageView practice_image = (ImageView) convertView.findViewById(R.id.practice_image);
            TextView num = (TextView) convertView.findViewById(R.id.num);
            ImageLoadUtil.loadImg(mContext, mData.get(position).getDisBean().getImg_url(), practice_image);
            // getCattype must be non-null. Only 6, 7, 8, 21 and 22 set a caption, and any other
            // value clears it.
            if (mData.get(position).getCattype().equals("6")) {
                num.setText(CommonUtil.getHtmlFromStrs("今日累计点灯", "#ffffff", mData.get(position).getNumcount(), "#ffeb0d", "盏", "#ffffff"));
            } else if (mData.get(position).getCattype().equals("7")) {
                num.setText(CommonUtil.getHtmlFromStrs("累计共放生", "#ffffff", mData.get(position).getNumcount(), "#ffeb0d", "次", "#ffffff"));
            } else if (mData.get(position).getCattype().equals("8")) {
                num.setText(CommonUtil.getHtmlFromStrs("今日累计", "#ffffff", mData.get(position).getNumcount(), "#ffeb0d", "人念经", "#ffffff"));
            } else if (mData.get(position).getCattype().equals("21")) {
                num.setText(CommonUtil.getHtmlFromStrs("今日累计", "#ffffff", mData.get(position).getNumcount(), "#ffeb0d", "人撞钟", "#ffffff"));
            } else if (mData.get(position).getCattype().equals("22")) {
                num.setText(CommonUtil.getHtmlFromStrs("今日累计", "#ffffff", mData.get(position).getNumcount(), "#ffeb0d", "人念佛", "#ffffff"));
            } else {
                // Cleared explicitly because a recycled practice view may still hold another
                // card's caption.
                num.setText("");
            }
            convertView.setOnClickListener(PracticeListOnclickListener);
            convertView.setTag(mData.get(position).getCattype());
        } else if (draGonEntry.getType() == TITLE_SERVICE) {
            // This branch inflates a new view on every call and ignores convertView, so the
            // service title is always rebuilt.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dragon_text, null);
            ImageView title_image = ViewHolderUtil.get(convertView, R.id.title_image);
            LinearLayout.LayoutParams title_layout = new LinearLayout.LayoutParams(DipUtil.getWindowWidth(mContext), DipUtil.getWindowWidth(mContext) * 19 / 375);
            title_layout.topMargin = DipUtil.dip2px(mContext, 10);
            title_layout.bottomMargin = DipUtil.dip2px(mContext, 12);
            title_image.setLayoutParams(title_layout);
            title_image.setImageResource(R.drawable.temple_title3);
        } else if (draGonEntry.getType() == LIST_SERVICE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_practice_layout, null);
            }
            // Service cards reuse the practice layout and sizing but set no caption. The image
            // comes from getTempleServeBean, which must be non-null for this type.
            RelativeLayout image_rela = (RelativeLayout) convertView.findViewById(R.id.image_rela);
            LinearLayout.LayoutParams image_layout = new LinearLayout.LayoutParams(DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 24),
                    (DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 24)) * 270 / 702);
            image_layout.setMargins(DipUtil.dip2px(mContext, 12), DipUtil.dip2px(mContext, 6), DipUtil.dip2px(mContext, 12), DipUtil.dip2px(mContext, 6));
            image_rela.setLayoutParams(image_layout);
            ImageView practice_image = (ImageView) convertView.findViewById(R.id.practice_image);
            ImageLoadUtil.loadImg(mContext, mData.get(position).getTempleServeBean().getImg_url(), practice_image);
            convertView.setOnClickListener(ServiceListOnclickListener);
            convertView.setTag(mData.get(position).getCattype());
        }
        return convertView;
    }


}
