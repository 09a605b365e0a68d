/*
 * Lists recharge tiers as rows of coin amount, price and a buy button, and forwards a buy tap to
 * an optional AppsRechargeListener as the row position. The listener field is read at tap time, so
 * setAppsRechargeListener can be called before or after the list is drawn.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.models.RechargeVo;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * 天玉充值档位：天玉数、价格和购买按钮
 */
public class RecharchAdapter extends BaseAdapter {

    private Context mContext;
    private List<RechargeVo.ContentBean.CoinconfigBean> mList;

    public RecharchAdapter(Context context, List<RechargeVo.ContentBean.CoinconfigBean> list) {
        mContext = context;
        mList = list;
    }

    public void setCount(Context context, List<RechargeVo.ContentBean.CoinconfigBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_recharge, null);
        }
        TextView tv_coin = ViewHolderUtil.get(convertView, R.id.tv_coin);
        TextView tv_money = ViewHolderUtil.get(convertView, R.id.tv_money);
        TextView tv_buy = ViewHolderUtil.get(convertView, R.id.tv_buy);
        RechargeVo.ContentBean.CoinconfigBean bean = mList.get(position);
        // For example, coin 60 and money 6 show as "60天玉" and "￥6".
        tv_coin.setText(StrUtil.nullToStr(bean.getCoin()) + "天玉");
        tv_money.setText("￥" + StrUtil.nullToStr(bean.getMoney()));
        // A new listener is created on every bind and captures the final position. A listener kept
        // from a recycled row would report the row that view showed before.
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (mAppsRechargeListener != null) {
                    mAppsRechargeListener.onBuyOnclck(position);
                }
            }
        });
        return convertView;
    }

    // 购买回调
    public interface AppsRechargeListener {
        void onBuyOnclck(int position);
    }

    /**
     * Stays null until setAppsRechargeListener is called.
     */
    private AppsRechargeListener mAppsRechargeListener;

    public void setAppsRechargeListener(AppsRechargeListener listener) {
        this.mAppsRechargeListener = listener;
    }
}
