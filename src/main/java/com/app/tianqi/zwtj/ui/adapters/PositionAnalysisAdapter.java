/*
 * Shows scene entries as image-and-name tiles sized to fit two across the window, with a check
 * mark on the entry whose name matches the current selection string. Rows are cached per position
 * in lmap instead of being taken from convertView, so each position is inflated once and the same
 * view object is returned for it afterwards. Tile clicks go straight to the listener passed in,
 * which can read the tile's name from its tag. After a click, the caller stores the new selection
 * with setChangjing and must trigger a redraw itself.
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
import com.app.tianqi.zwtj.models.PostionAncEntry;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;
import java.util.List;

public class PositionAnalysisAdapter extends BaseAdapter {
    private Context mContext;
    private List<PostionAncEntry.ContentBean.ListBean> mList;
    private View.OnClickListener onClickListener;
    /**
     * Maps a list position to the single row view built for it. Entries are never removed, so the
     * map grows with every position shown, and replacing list contents keeps the old views at
     * their positions.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    /**
     * Name of the selected entry. Both it and each entry's name pass through StrUtil.nullToStr
     * before they are compared.
     */
    private String changjing = "";

    /**
     * @param context  上下文
     * @param list     数据源
     * @param listener 按钮点击监听
     */
    public PositionAnalysisAdapter(Context context, List<PostionAncEntry.ContentBean.ListBean> list, View.OnClickListener listener) {
        this.onClickListener = listener;
        mContext = context;
        mList = list;
    }

    /**
     * Only stores the selection and does not call notifyDataSetChanged, so the check marks change
     * on the next redraw.
     */
    public void setChangjing(String str) {
        changjing = str;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the entry at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // The convertView argument is not used. A cached view is looked up by position, and only a
        // position never seen before inflates a new layout.
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_position_analysis_layout, null);
            mViewHolder.position_thing_rela = (RelativeLayout) convertView.findViewById(R.id.position_thing_rela);
            mViewHolder.position_thing_image = (ImageView) convertView.findViewById(R.id.position_thing_image);
            mViewHolder.position_thing_name = (TextView) convertView.findViewById(R.id.position_thing_name);
            mViewHolder.choose_position_image = (ImageView) convertView.findViewById(R.id.choose_position_image);
            lmap.put(position, convertView);
            convertView.setTag(mViewHolder);
        } else {
            convertView = lmap.get(position);
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Tile width is half of the window width minus 36dp, and the height keeps a 260:336 ratio
        // using integer division. For example, if the window width is 1080 and 36dp converts to
        // 108, the width is (1080-108)/2 = 486 and the height is 486*260/336 = 376.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 36)) / 2, (DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 36)) / 2 * 260 / 336);
        // Adds a 6dp margin on every side of the tile.
        params.leftMargin = DipUtil.dip2px(mContext, 6);
        params.rightMargin = DipUtil.dip2px(mContext, 6);
        params.topMargin = DipUtil.dip2px(mContext, 6);
        params.bottomMargin = DipUtil.dip2px(mContext, 6);
        mViewHolder.position_thing_rela.setLayoutParams(params);

        mViewHolder.position_thing_name.setText(mList.get(position).getSname());
        // The tag carries the entry's name so the shared click listener can tell which tile was
        // pressed.
        mViewHolder.position_thing_rela.setTag(mList.get(position).getSname());
        ImageLoadUtil.loadImg(mContext, StrUtil.nullToStr(mList.get(position).getSicon()), mViewHolder.position_thing_image);
        mViewHolder.position_thing_rela.setOnClickListener(onClickListener);
        // The check mark and the selected state are set together, so only entries whose name
        // equals the selection string show as chosen. Entries with duplicate names would all be
        // marked.
        if (StrUtil.nullToStr(changjing).equals(StrUtil.nullToStr(mList.get(position).getSname()))) {
            mViewHolder.choose_position_image.setVisibility(View.VISIBLE);
            mViewHolder.position_thing_rela.setSelected(true);
        } else {
            mViewHolder.choose_position_image.setVisibility(View.GONE);
            mViewHolder.position_thing_rela.setSelected(false);
        }

        return convertView;
    }

    class ViewHolder {
        public RelativeLayout position_thing_rela;
        public ImageView position_thing_image;
        public TextView position_thing_name;
        public ImageView choose_position_image;
    }
}
