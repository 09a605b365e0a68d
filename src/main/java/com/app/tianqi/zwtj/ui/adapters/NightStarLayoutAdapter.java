/*
 * Builds one row per direction entry, each with a title image picked by position, a title, a
 * content text and a nested non-scrolling list of shop entries fed by its own
 * ChildNightStarAdapter. Each call to getView inflates a fresh row and ignores convertView. Clicks
 * on the buy button go to mOnClickListener unchanged. Clicks on a child shop item go to
 * mOnShopClickListener after the child view is tagged with both indexes. setCount swaps context
 * and list and asks for a redraw.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.models.NightStarEntry;
import com.app.tianqi.zwtj.ui.widgets.ListViewCannotScroll;
import com.app.tianqi.zwtj.utils.CommonUtil;

import java.util.List;

public class NightStarLayoutAdapter extends BaseAdapter {

    Context mContext;
    List<NightStarEntry.ContentBean.FangweiinfoBean> mList;
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mOnShopClickListener;
    /**
     * Holds only the child adapter of the most recently built row; each row's nested list keeps
     * its own adapter through setAdapter.
     */
    private ChildNightStarAdapter mChildNightStarAdapter;


    public NightStarLayoutAdapter(Context mContext, List<NightStarEntry.ContentBean.FangweiinfoBean> mList
            , View.OnClickListener mOnClickListener, View.OnClickListener mOnShopClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mOnClickListener = mOnClickListener;
        this.mOnShopClickListener = mOnShopClickListener;
    }

    //更新方位列表
    public void setCount(Context mContext, List<NightStarEntry.ContentBean.FangweiinfoBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count comes straight from mList, so the constructor and setCount must be given a
        // non-null list.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = new ViewHolder();
        // A new row is inflated on every call, so no recycled view carries visibility or text from
        // another position.
        View view = View.inflate(mContext, R.layout.adapter_night_star_layout_layout, null);
        mViewHolder.night_title_image = (ImageView) view.findViewById(R.id.night_title_image);
        mViewHolder.nigth_title = (TextView) view.findViewById(R.id.nigth_title);
        mViewHolder.night_content = (TextView) view.findViewById(R.id.night_content);
        mViewHolder.night_star_adapter_listview = (ListViewCannotScroll) view.findViewById(R.id.night_star_adapter_listview);
        mViewHolder.quit_pls_buy = (TextView) view.findViewById(R.id.quit_pls_buy);
        // A separate child adapter per row, fed with this row's shop list, which may be null or
        // empty.
        mChildNightStarAdapter = new ChildNightStarAdapter(mContext, mList.get(position).getShopinfo());

        mViewHolder.night_star_adapter_listview.setAdapter(mChildNightStarAdapter);

        // A row with no shop entries, or no shop list, hides both the buy button and the child
        // list.
        if (mList.get(position).getShopinfo() == null || mList.get(position).getShopinfo().size() <= 0) {
            mViewHolder.quit_pls_buy.setVisibility(View.GONE);
            mViewHolder.night_star_adapter_listview.setVisibility(View.GONE);
        } else {
            mViewHolder.quit_pls_buy.setVisibility(View.VISIBLE);
            mViewHolder.night_star_adapter_listview.setVisibility(View.VISIBLE);
        }

        //给控件赋值
        mViewHolder.nigth_title.setText(mList.get(position).getTitle());
        // Rows with shops show the content as is; rows without shops get an extra line appended
        // through CommonUtil.getHtmlFromStrs with colour #fd5028.
        if (mList.get(position).getShopinfo() != null && mList.get(position).getShopinfo().size() != 0) {
            mViewHolder.night_content.setText(mList.get(position).getContent());
        } else {
            mViewHolder.night_content.setText(CommonUtil.getHtmlFromStrs(mList.get(position).getContent(), "", "\n\n*自行调整即可！", "#fd5028"));
        }

        //购买按钮点击事件
        mViewHolder.quit_pls_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button view itself is passed on, so this click carries no row index;
                // mOnClickListener must be non-null when the button is pressed.
                mOnClickListener.onClick(v);
            }
        });

        // Positions 0 to 8 map to the title images in reverse order, 0 to jiugong_title9 down to 8
        // to jiugong_title1; a position past 8 keeps whatever image the layout defines.
        if (position == 0) {
            mViewHolder.night_title_image.setImageResource(R.drawable.jiugong_title9);

        } else if (position == 1) {
            mViewHolder.night_title_image.setImageResource(R.drawable.jiugong_title8);

        } else if (position == 2) {
            mViewHolder.night_title_image.setImageResource(R.drawable.jiugong_title7);

        } else if (position == 3) {
            mViewHolder.night_title_image.setImageResource(R.drawable.jiugong_title6);

        } else if (position == 4) {
            mViewHolder.night_title_image.setImageResource(R.drawable.jiugong_title5);

        } else if (position == 5) {
            mViewHolder.night_title_image.setImageResource(R.drawable.jiugong_title4);

        } else if (position == 6) {
            mViewHolder.night_title_image.setImageResource(R.drawable.jiugong_title3);

        } else if (position == 7) {
            mViewHolder.night_title_image.setImageResource(R.drawable.jiugong_title2);

        } else if (position == 8) {
            mViewHolder.night_title_image.setImageResource(R.drawable.jiugong_title1);

        }

        mViewHolder.night_star_adapter_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int childposition, long id) {
                // The clicked child view gets the tag "row,child", for example "2,5".
                // mOnShopClickListener has to read both indexes from this string.
                view.setTag(position + "," + childposition);
                // Called without a null check, so mOnShopClickListener must be set whenever a row
                // has shop items to click.
                mOnShopClickListener.onClick(view);
            }
        });


        return view;
    }

    /**
     * Groups the views found in the freshly inflated row for the rest of getView; it is not stored
     * on the view.
     */
    class ViewHolder {
        public ImageView night_title_image;
        public TextView nigth_title;
        public TextView night_content;
        public ListViewCannotScroll night_star_adapter_listview;
        public TextView quit_pls_buy;

    }
}
