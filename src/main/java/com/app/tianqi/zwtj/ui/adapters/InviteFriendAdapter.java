/*
 * Binds a list of invite-reward entries into list rows, one row per entry, and reuses a row view
 * when the list hands one back. Each row shows the entry's description and a claim button. The
 * button's label, enabled state and click handler depend on the entry status and on whether the
 * row is the last one. Two reward lines are filled from the entry's reward and VIP reward lists.
 * One click listener is shared by every claimable button, and it tells rows apart by the entry id
 * stored as the button's tag.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.models.InviteFriendEntry;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

public class InviteFriendAdapter extends BaseAdapter {
    private Context context;
    private List<InviteFriendEntry.ContentBean.ListBean> mData = null;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;


    public InviteFriendAdapter(List<InviteFriendEntry.ContentBean.ListBean> mData, Context context, View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this.context = context;
        this.mData = mData;
        this.inflater = LayoutInflater.from(context);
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
        // Every row reports id 0, so the row's entry id is passed on the button tag instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Row views are recycled, so every field set in only some branches below is first reset
        // to its inflated state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_invite_friend, null);
        }
        View ls1 = ViewHolderUtil.get(convertView, R.id.ls1);
        TextView tv_done = ViewHolderUtil.get(convertView, R.id.tv_done);
        TextView tv_title = ViewHolderUtil.get(convertView, R.id.tv_title);
        TextView item1_tianyu_tv = ViewHolderUtil.get(convertView, R.id.item1_tianyu_tv);
        TextView item2_tianyu_tv = ViewHolderUtil.get(convertView, R.id.item2_tianyu_tv);
        TextView item1_xxz_tv = ViewHolderUtil.get(convertView, R.id.item1_xxz_tv);
        TextView item2_xxz_tv = ViewHolderUtil.get(convertView, R.id.item2_xxz_tv);
        // ls1 is shown only on the last row and hidden on every other one, because a recycled row
        // may have been the last row before.
        if (position == (mData.size() - 1)) {
            ls1.setVisibility(View.VISIBLE);
        } else {
            ls1.setVisibility(View.GONE);
        }
        InviteFriendEntry.ContentBean.ListBean bean = mData.get(position);
        tv_title.setText(StrUtil.nullToStr(bean.getDesc()));
        // The button starts disabled with no listener, so a row recycled from a claimable entry
        // does not keep a live button.
        tv_done.setEnabled(false);
        tv_done.setOnClickListener(null);
        // Status "0" is the only claimable case: the button is enabled, the shared listener is
        // attached and the entry id becomes the tag. Status "1" shows the claimed label. Any other
        // status shows the same label as "0" but stays disabled. The last row uses a different
        // label from the others.
        if (bean.getStatus().equals("0")) {
            if (position == mData.size() - 1) {
                tv_done.setText("一键领取");
            } else {
                tv_done.setText("领取奖励");
            }
            tv_done.setEnabled(true);
            tv_done.setOnClickListener(onClickListener);
            tv_done.setTag(bean.getId());
        } else {
            if (bean.getStatus().equals("1")) {
                tv_done.setText("已领取");
            } else {
                if (position == mData.size() - 1) {
                    tv_done.setText("一键领取");
                } else {
                    tv_done.setText("领取奖励");
                }
            }
        }
        // All four reward texts are cleared and item1_tianyu_tv is made visible first, because the
        // loops below only set fields for the reward types actually present.
        item1_xxz_tv.setText("");
        item1_tianyu_tv.setText("");
        item1_tianyu_tv.setVisibility(View.VISIBLE);
        item2_xxz_tv.setText("");
        item2_tianyu_tv.setText("");
        if (bean.getReward() != null) {
            // A type "1" reward writes item1_xxz_tv. Type "3" hides item1_tianyu_tv and puts the
            // VIP upgrade text in item1_xxz_tv. Any other type shows item1_tianyu_tv with " +
            // num". Later rewards of the same type overwrite earlier ones, so rewards of type 1
            // num 5 then type 1 num 8 end up showing 8.
            for (int i = 0; i < bean.getReward().size(); i++) {
                InviteFriendEntry.ContentBean.ListBean.RewardBean vBean = bean.getReward().get(i);
                if (vBean.getType().equals("1")) {
                    item1_xxz_tv.setText("修行值 + " + vBean.getNum());
                } else if (vBean.getType().equals("3")) {
                    item1_tianyu_tv.setVisibility(View.GONE);
                    item1_xxz_tv.setText("升级为VIP");
                } else {
                    item1_tianyu_tv.setVisibility(View.VISIBLE);
                    item1_tianyu_tv.setText(" + " + vBean.getNum());
                }
            }
        }
        if (bean.getVipreward() != null) {
            // A VIP reward of type "1" goes to item2_xxz_tv and every other type to
            // item2_tianyu_tv. Unlike the loop above, no type hides a view here.
            for (int i = 0; i < bean.getVipreward().size(); i++) {
                InviteFriendEntry.ContentBean.ListBean.ViprewardBean vBean = bean.getVipreward().get(i);
                if (vBean.getType().equals("1")) {
                    item2_xxz_tv.setText("修行值 + " + vBean.getNum());
                } else {
                    item2_tianyu_tv.setText(" + " + vBean.getNum());
                }
            }
        }
        return convertView;
    }
}
