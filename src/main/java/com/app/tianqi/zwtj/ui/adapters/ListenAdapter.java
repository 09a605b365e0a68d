/*
 * Lists question entries, each row with an avatar and the question text. If the entry has an audio
 * url or an answer, the row shows a problem block with duration, listener count and an unread dot.
 * Otherwise it shows the entry's desc text. At most one row plays a voice animation: mAnimIndex
 * holds its position, and setmAnimIndex changes it and redraws. The old row then returns to the
 * still icon and the new one starts animating. The voice area carries its position as tag so a
 * click on it can be mapped back to the entry.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.models.QuestionProblemEntry;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

public class ListenAdapter extends BaseAdapter{
    private Context context;
    private List<QuestionProblemEntry.ContentBean.ListBean> mData;

    public int mWidth = 0;
    /**
     * -1 matches no position, so no row animates until setmAnimIndex is called.
     */
    private int mAnimIndex = -1;

    private LayoutInflater inflater;
    public ListenAdapter(List<QuestionProblemEntry.ContentBean.ListBean> mData, Context context){
        this.mData = mData;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        int width = DipUtil.getWindowWidth(context);
        // A quarter of the window width after subtracting 100 dp. For example, 1080 px at density
        // 3 gives (1080 - 300) / 4 = 195. Only an exact result of 0 falls back to 120.
        mWidth = (width-DipUtil.dip2px(context, 100))/4;
        if(mWidth == 0)
            mWidth = 120;
    }
    public int getmAnimIndex() {
        return mAnimIndex;
    }
    /**
     * The redraw makes every visible row rebind. Passing -1 stops the animation on all rows.
     */
    public void setmAnimIndex(int mAnimIndex) {

        this.mAnimIndex = mAnimIndex;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionProblemEntry.ContentBean.ListBean bean = mData.get(position);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_item_listen_ask_voice, null);
        }
        RelativeLayout voicerly = ViewHolderUtil.get(convertView, R.id.voice_rly);
        TextView tv_title = ViewHolderUtil.get(convertView, R.id.tv_title);
        TextView tv_time = ViewHolderUtil.get(convertView, R.id.tv_time);
        TextView tv_count = ViewHolderUtil.get(convertView,R.id.tv_content);
        View red_point = ViewHolderUtil.get(convertView,R.id.red_point);
        ImageView iv_voice_anim =  ViewHolderUtil.get(convertView,R.id.iv_voice_anim);
        ImageView imageView = ViewHolderUtil.get(convertView,R.id.iv_master_header);
        ImageLoadUtil.loadCircleImg(context, StrUtil.nullToStr(bean.getIcon()),imageView);
          
        TextView tv_1 = ViewHolderUtil.get(convertView, R.id.tv_1);
        RelativeLayout rl_problem = ViewHolderUtil.get(convertView, R.id.rl_problem);
        // Rows that are not animating are reset to the still image, because a recycled row may
        // have been animating. The animating row gets the animation drawable, which the cast
        // requires to be an AnimationDrawable, and starts it.
        if(mAnimIndex != position){
            iv_voice_anim.setImageResource(R.drawable.master_voice3);
        }else{
            iv_voice_anim.setImageResource(R.drawable.anim_master_voice);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice_anim.getDrawable();
            animationDrawable.start();
        }


        tv_title.setText(StrUtil.nullToStr(bean.getProblem()));
        // The problem block is used when either the audio url is non-empty or the answer is
        // non-empty.
        if(!bean.getAudio_url().isEmpty()||!StrUtil.isEmpty(bean.getAnswer())){
            rl_problem.setVisibility(View.VISIBLE);
            tv_1.setVisibility(View.GONE);
            // answer_type "1" shows the audio duration followed by a double quote sign; any other
            // type clears the duration text.
            if(StrUtil.nullToStr(bean.getAnswer_type()).equals("1")){
                tv_time.setText(StrUtil.nullToStr(bean.getAudio_time()) + "\"");
            }else{
                tv_time.setText("");
            }
            tv_count.setText(StrUtil.nullToStr(bean.getCountnum() + "人偷听"));
            // is_listen "1" hides the red dot; every other value shows it.
            if(bean.getIs_listen().equals("1")){
                red_point.setVisibility(View.GONE);
            }else {
                red_point.setVisibility(View.VISIBLE);
            }
        }else{
            // The red dot is hidden here too, so a recycled row that showed it does not keep it.
            rl_problem.setVisibility(View.GONE);
            red_point.setVisibility(View.GONE);
            tv_1.setVisibility(View.VISIBLE);
            tv_1.setText(bean.getDesc());
        }
        // The position is stored on voice_rly on every bind so a recycled row reports its current
        // position.
        voicerly.setTag(position);
        return convertView;
    }
}
