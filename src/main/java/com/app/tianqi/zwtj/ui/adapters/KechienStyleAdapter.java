/*
 * Shows style entries as text chips, drawing chosen entries with the pressed background and white
 * text and the others with the normal background and the bead_foot color. Row views are cached per
 * position in lmap and reused for that position on later binds; convertView is ignored. setCount
 * replaces the list and context and redraws but keeps the cache, so existing rows are rebound with
 * the new entries' text and choice state.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.models.KechienCircleEntry;

import java.util.HashMap;
import java.util.List;

public class KechienStyleAdapter extends BaseAdapter{
	
	private Context mContext;
	private View.OnClickListener onClickListener;
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	
	public KechienStyleAdapter(Context mContext ,List<KechienCircleEntry.ContentBean.XinglistBean>mlist){
		this.mContext = mContext;
		this.mList = mlist;
	}
	
	public void setCount(Context mContext ,List<KechienCircleEntry.ContentBean.XinglistBean>mlist){
    	this.mContext = mContext;
		this.mList = mlist;
		
		notifyDataSetChanged();
    }
	
	private int position_ = 0;
	private List<KechienCircleEntry.ContentBean.XinglistBean>mList; 
	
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
		
		ViewHolder viewHolder = null;
		// The first bind of a position inflates the row, stores it in lmap and keeps the holder as
		// its tag. Later binds pull both back from the cache.
		if(lmap.get(position) == null){  
			viewHolder =  new ViewHolder();  
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_kechien_style_layout, null);  
            
            viewHolder.style_name = (TextView) convertView.findViewById(R.id.style_name);
            
            lmap.put(position, convertView);   
            convertView.setTag(viewHolder);   
		}else {  
			convertView = lmap.get(position);//取得缓存的view   
            viewHolder = (ViewHolder) convertView.getTag();//取得缓存的viewHolder  
        } 
		
		// Both branches set background and text color, so a cached chip whose choice state changed
		// is fully redrawn either way.
		if(mList.get(position).is_choose()){
			viewHolder.style_name.setBackgroundResource(R.drawable.kechien_style_color_press);
			viewHolder.style_name.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			viewHolder.style_name.setBackgroundResource(R.drawable.kechien_style_color);
			viewHolder.style_name.setTextColor(mContext.getResources().getColor(R.color.bead_foot));
		}
		
		// The text is rebound on every call because a cached view may now stand for a different
		// entry after setCount.
		viewHolder.style_name.setText(mList.get(position).getZhu_xing());
		
		return convertView;
	} 
	
	public class ViewHolder{
		public TextView style_name;
		
	}
}
