/*
 * Shows a list of posts, each row with a round avatar, user name, content after a fixed prefix,
 * time, up to two star images picked from the nickname list, a line of heart icons counted by
 * pipei_du, and a bless control. Row views are cached per position in lmap instead of being taken
 * from convertView, so each position inflates its view once and then reuses that same view.
 * Tapping the bless text of a row that is not yet blessed calls onBless with the position read
 * from the view's tag. The listener must be registered through setAppKechienCircleListener before
 * any such tap. setCount swaps the list and context and asks the list to redraw.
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
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.KechienCircleEntry;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;
import java.util.List;

public class KechienCircleAdapter extends BaseAdapter{
	
	private List<KechienCircleEntry.ContentBean.DataBean> mList;
    /**
     * Maps a list position to the row view first built for it. Entries are never removed, not even
     * by setCount, so a position keeps its first view and holder and only its content is rebound.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	
	private Context mContext;
	
	public KechienCircleAdapter(Context mContext ,List<KechienCircleEntry.ContentBean.DataBean>mlist){
		this.mContext = mContext;
		this.mList = mlist;
	}
	
    public void setCount(Context mContext ,List<KechienCircleEntry.ContentBean.DataBean>mlist){
    	this.mContext = mContext;
		this.mList = mlist;
		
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// Only the cache is checked; the convertView passed in is overwritten either way.
		if(lmap.get(position) == null){  
			mViewHolder =  new ViewHolder();  
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_kechien_circle_layout, null);    
            lmap.put(position, convertView);   
            convertView.setTag(mViewHolder);  
            
            mViewHolder.iv_header1 = (ImageView)convertView.findViewById(R.id.iv_header1);
            mViewHolder.circle_name = (TextView)convertView.findViewById(R.id.circle_name);
    		mViewHolder.star_line = (LinearLayout)convertView.findViewById(R.id.star_line);
    		mViewHolder.star1 = (ImageView)convertView.findViewById(R.id.star1);
    		mViewHolder.star2 = (ImageView)convertView.findViewById(R.id.star2);
    		
    		mViewHolder.desc = (TextView)convertView.findViewById(R.id.desc);
    		mViewHolder.circle_date = (TextView)convertView.findViewById(R.id.circle_date);
    		mViewHolder.circle_text = (TextView)convertView.findViewById(R.id.circle_text);
    		
		}else {  
			convertView = lmap.get(position);//取得缓存的view   
            mViewHolder = (ViewHolder) convertView.getTag();//取得缓存的viewHolder  
        } 
		
        ImageLoadUtil.loadCircleImg(mContext, mList.get(position).getHeadicon(), mViewHolder.iv_header1);
        // The avatar carries the post's uid under tag_01, where click handling on that view can
        // read it.
        mViewHolder.iv_header1.setTag(R.id.tag_01, mList.get(position).getUid());
        
		mViewHolder.circle_name.setText(mList.get(position).getUsername());
		mViewHolder.desc.setText("愿："+mList.get(position).getContent());
		mViewHolder.circle_date.setText(mList.get(position).getAdd_time());
		// The position is stored on the view so the click handler reads it at click time rather
		// than capturing it.
		mViewHolder.circle_text.setTag(position);
		// isbless "1" marks the text selected and removes any listener, so a blessed row cannot
		// fire onBless again. Any other value unselects it and attaches a fresh listener on each
		// bind.
		if(mList.get(position).getIsbless().equals("1")){
			mViewHolder.circle_text.setSelected(true);
			mViewHolder.circle_text.setOnClickListener(null);
		}else{
			mViewHolder.circle_text.setSelected(false);
			mViewHolder.circle_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAppKechienCircleListener.onBless((Integer) v.getTag());
				}
			});
		}
		
		// Each nickname is turned into an int, reduced by one, clamped by getId and used to index
		// StarTxtIds. For example, "3" gives index 2, and "0" gives -1, which getId turns into 0.
		// The second star is shown only when a second nickname exists. An empty or null list hides
		// both stars.
		if(mList.get(position).getNickname()!=null && mList.get(position).getNickname().size()!=0){
			String nick = mList.get(position).getNickname().get(0);
			int id = Config.Common.StarTxtIds[getId(StrUtil.nullToInt(nick)-1)];
			mViewHolder.star1.setImageResource(id);
			if(mList.get(position).getNickname().size()>1){
				String nickStar = mList.get(position).getNickname().get(1);
				id = Config.Common.StarTxtIds[getId(StrUtil.nullToInt(nickStar)-1)];
				mViewHolder.star2.setImageResource(id);
				mViewHolder.star2.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.star2.setVisibility(View.GONE);
			}
			mViewHolder.star1.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.star1.setVisibility(View.GONE);
			mViewHolder.star2.setVisibility(View.GONE);
		}
		
		// A count of 0 hides the heart line. Otherwise the old hearts are removed first, because a
		// cached row still holds those from its last bind. Then num hearts are added, each 16x15
		// dp with a 5 dp left margin.
		int num = mList.get(position).getPipei_du();
		if(num==0){
			mViewHolder.star_line.setVisibility(View.GONE);
		}else{
			mViewHolder.star_line.setVisibility(View.VISIBLE);
    		mViewHolder.star_line.removeAllViews();
    		
    		for(int m=0;m<num;m++){
				ImageView iv = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(mContext, 16), DipUtil.dip2px(mContext, 15));
				params.leftMargin=DipUtil.dip2px(mContext, 5);
				
				iv.setImageResource(R.drawable.love_heart);
				iv.setLayoutParams(params);
				mViewHolder.star_line.addView(iv);
    		}
		}
		
		return convertView;
	}
	
	public void setAppKechienCircleListener(AppKechienCircleListener mAppKechienCircleListener) {
		this.mAppKechienCircleListener = mAppKechienCircleListener;
	}

	private AppKechienCircleListener mAppKechienCircleListener;

	public interface AppKechienCircleListener {

		void onBless(int position);

	}

	/**
	 * Holds the child views looked up once at inflation; it is stored as the row's tag and read
	 * back for cached rows.
	 */
	public class ViewHolder{
		public ImageView iv_header1;
		public TextView circle_name;
		public ImageView star1,star2;
		public LinearLayout star_line;
		
		public TextView desc,circle_date,circle_text;
	}
	
	/**
	 * Clamps to the range 0 to 13 by mapping any index outside it to 0, so 14 or -1 both become 0.
	 */
	private int getId(int index){
		if(index<0||index>=14){
			index = 0;
		}
		return index;
	}

}
