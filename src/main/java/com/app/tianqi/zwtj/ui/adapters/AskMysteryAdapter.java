/*
 * Fills each row of a question list from a ListeninfoBean: the problem text as title, an audio
 * duration, a listener-count line and a price line. getView inflates the row layout, stores its
 * views in a ViewHolder set as the row's tag, and binds the bean's fields into them. setCount
 * swaps the list and context and triggers a redraw.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.models.AskMysteryListEntry;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;
import java.util.List;

public class AskMysteryAdapter extends BaseAdapter {
    private Context mContext;
    private List<AskMysteryListEntry.ContentBean.ListeninfoBean> mList;

    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    public AskMysteryAdapter(Context context, List<AskMysteryListEntry.ContentBean.ListeninfoBean> list) {
        mContext = context;
        mList = list;
    }

    public void setCount(Context context, List<AskMysteryListEntry.ContentBean.ListeninfoBean> list) {

        mContext = context;
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        lmap.clear();
        ViewHolder mViewHolder;
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_ask_mystery_layout, null);
            mViewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            mViewHolder.voice_rly = (RelativeLayout) view.findViewById(R.id.voice_rly);
            mViewHolder.iv_voice_anim = (ImageView) view.findViewById(R.id.iv_voice_anim);
            mViewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            mViewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            mViewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            lmap.put(position, view);
            view.setTag(mViewHolder);
        } else {
            view = lmap.get(position);
            mViewHolder = (ViewHolder) view.getTag();
        }
        // The row index goes on voice_rly's tag, so it can be read back from that view alone.
        mViewHolder.voice_rly.setTag(position);
        mViewHolder.tv_title.setText(StrUtil.nullToStr(mList.get(position).getProblem()));
        // The duration is shown only for answer_type "1", with a double-quote mark appended; for
        // example, audio_time 12 reads as 12". Other types blank the field. answer_type must be
        // non-null, because equals is called on it.
        if(mList.get(position).getAnswer_type().equals("1")){
            mViewHolder.tv_time.setText(StrUtil.nullToStr(mList.get(position).getAudio_time()+"\""));
        }else{
            mViewHolder.tv_time.setText("");
        }

        mViewHolder.tv_content.setText(StrUtil.nullToStr(mList.get(position).getCountnum()+"人偷听"));
        // The price line stays empty when type is "1" or an audio URL is present. Otherwise it
        // shows the raw price and then that price divided by 100 after ￥: price 150 gives 1.5 and
        // the text 150天玉(￥1.5)偷听.
        if (StrUtil.nullToStr(mList.get(position).getType()).equals("1")||!StrUtil.isEmpty(mList.get(position).getAudio_url())) {
            mViewHolder.tv_name.setText("");
        } else {
            float yuan= Float.valueOf(mList.get(position).getPrice())/100;
            mViewHolder.tv_name.setText(StrUtil.nullToStr(mList.get(position).getPrice()+"天玉(￥"+yuan+")偷听"));
        }
        return view;
    }
    class ViewHolder {
        public TextView tv_title;
        public RelativeLayout voice_rly;
        public ImageView iv_voice_anim;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_content;
    }
}
