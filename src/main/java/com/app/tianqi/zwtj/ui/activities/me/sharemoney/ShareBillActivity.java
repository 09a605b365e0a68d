/*
 * Shows one month's bill, either income or expenses, as a list with totals above it. The tab bar
 * exists twice: one copy sits in the activity layout and stays invisible, and the other is the
 * second list header, so the bar looks pinned once the first header scrolls away. Every tab state
 * and total is written to both copies. A tab click or a month picked in DateActivity changes the
 * selection or mDate, and then loadData posts the month and type. onResponse refills mData, the
 * totals and the empty view only when the reply still matches that month and type.
 */
package com.app.tianqi.zwtj.ui.activities.me.sharemoney;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.ShareBillEntry;
import com.app.tianqi.zwtj.ui.activities.me.DateActivity;
import com.app.tianqi.zwtj.ui.adapters.ShareBillAdapter;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShareBillActivity extends BaseActivity implements View.OnClickListener {
    private View mHeadeView = null;
    private ShareBillAdapter mAdapter = null;
    private ListView mListView;
    /**
     * Rows behind mAdapter; onResponse replaces the list's contents rather than the list itself,
     * so the adapter keeps working on the same reference.
     */
    private List<ShareBillEntry.ContentBean.AccountBean> mData = null;
    /**
     * Each numbered pair shares one view id: the 1 comes from the activity layout (the pinned bar)
     * and the 2 from the list-header copy, and both always get the same text.
     */
    private TextView share_select_date1;
    private TextView share_select_date2;
    private TextView tv_share_add1;
    private TextView tv_share_add2;
    private TextView tv_share_jian1;
    private TextView tv_share_jian2;
    /**
     * The empty view lives in the list-header tab layout, so it scrolls with the list just below
     * the tabs.
     */
    private View mEmptyView;
    private TextView mEmptyTv;
    /**
     * Tab bar in the activity layout that stays over the list; it is shown only while the
     * list-header copy is scrolled off.
     */
    private View mTablayout;
     private View mTablayoutHeader;
    // Income tabs at 0 (pinned) and 1 (list header), expense tabs at 2 (pinned) and 3 (list header)
    private View[] mTabLlys = new View[4];

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_share_bill);
        setTitle("账单明细");
        mTitleHelper.getmRightIv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightIv1().setImageResource(R.drawable.selector_share_date);
        mTitleHelper.getmRightIv1().setOnClickListener(this);

        mData = new ArrayList<ShareBillEntry.ContentBean.AccountBean>();
        mAdapter = new ShareBillAdapter(mData, this);
        mTablayout = findViewById(R.id.layout_root);
        // Hidden until onScroll finds the first header scrolled out of view.
        mTablayout.setVisibility(View.INVISIBLE);

        mListView = (ListView)findViewById(R.id.listview);
        mHeadeView = LayoutInflater.from(this).inflate(R.layout.layout_header_share, null);

        // Second copy of the tab layout, inflated without a parent and added as a list header.
        // Lookups through view reach this copy, while plain findViewById reaches the pinned one.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_share_tablayout, null);
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyTv = (TextView)view.findViewById(R.id.tv_empty_view);

        share_select_date1 = (TextView)findViewById(R.id.share_select_date);
        share_select_date2 = (TextView)view.findViewById(R.id.share_select_date);
        tv_share_add1 = (TextView)findViewById(R.id.tv_share_add);
        tv_share_add2 = (TextView)view.findViewById(R.id.tv_share_add);
        tv_share_jian1 = (TextView)findViewById(R.id.tv_share_jian);
        tv_share_jian2 = (TextView)view.findViewById(R.id.tv_share_jian);
        mTabLlys[0] = findViewById(R.id.share_add_lly);
        mTabLlys[1] = view.findViewById(R.id.share_add_lly);
        mTabLlys[2] = findViewById(R.id.share_jian_lly);
        mTabLlys[3] = view.findViewById(R.id.share_jian_lly);
        mTablayoutHeader = view.findViewById(R.id.layout_root);
        mTablayoutHeader.setVisibility(View.VISIBLE);

        // Order matters: the bill header is position 0 and the tab copy is position 1, and the
        // threshold in onScroll relies on this.
        mListView.addHeaderView(mHeadeView);
        mListView.addHeaderView(view);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts headers. At 0 the pinned bar stays invisible; at 1 or
                // more the bill header is gone, the tab copy sits at the top, and the pinned bar
                // is shown over it.
                if (firstVisibleItem >= 1) {
                    mTablayout.setVisibility(View.VISIBLE);
                } else {
                    mTablayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Starts at the current month in yyyy-MM form, the same form the date callback builds and
        // the request sends.
        SimpleDateFormat   df   =   new   SimpleDateFormat("yyyy-MM");
        Date today = new Date();
        mDate =   df.format(today);
        setDateTv();
        setAddClick(mTabLlys[0]);
        setAddClick(mTabLlys[1]);
        setJianClick(mTabLlys[2]);
        setJianClick(mTabLlys[3]);
        // No tab is selected yet, so this click takes the income branch of setAddClick, selecting
        // both income tabs and starting a request.
        findViewById(R.id.share_add_lly).performClick();

        loadData();
    }

    private void setDateTv() {
        share_select_date1.setText(mDate);
        share_select_date2.setText(mDate);
    }

    /**
     * A click on an already-selected tab does nothing. Otherwise the income state is read from
     * index 0 and flipped for both income tabs, and the expense pair gets the old value. With
     * income unselected, selected is false, so 0 and 1 become true, 2 and 3 become false, and the
     * list reloads for type 1.
     */
    private void setAddClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    boolean selected = mTabLlys[0].isSelected();
                    mTabLlys[0].setSelected(!selected);
                    mTabLlys[1].setSelected(selected ? false : true);
                    mTabLlys[2].setSelected(selected);
                    mTabLlys[3].setSelected(selected);
                    loadData();
                }
            }
        });
    }

    /**
     * Mirror of setAddClick: selected is the negated income state. When income was on, it is
     * false, which turns 0 and 1 off and 2 and 3 on before loading type 2.
     */
    private void setJianClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    boolean selected = mTabLlys[0].isSelected() ? false:true;
                    mTabLlys[0].setSelected(selected);
                    mTabLlys[1].setSelected(selected);
                    mTabLlys[2].setSelected(!selected);
                    mTabLlys[3].setSelected(selected ? false : true);
                    loadData();
                }
            }
        });
    }

    @Override
    protected void iniData() {
        super.iniData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right1:
                Intent intent = new Intent(this, DateActivity.class);
                // isShowday is passed as false; the callback below builds mDate from year and
                // month only.
                intent.putExtra("isShowday", false);
                skipActivity(DateActivity.class, intent);
                // The listener is set through a static setter after the launch and is called later
                // with the chosen values.
                DateActivity.setmDateChooseListener(new DateActivity.DateChooseListener() {
                    @Override
                    public void onUpdata(int mYear, int mMonth, int mDay, int mHour, long time) {
                        // Pads one-digit months so mDate keeps the yyyy-MM form: 2018 and 3 give
                        // "2018-03", and 2018 and 11 give "2018-11".
                        if (mMonth < 10) {
                            mDate = mYear + "-0" + mMonth;
                        } else {
                            mDate = mYear + "-" + mMonth;
                        }
                        setDateTv();
                        loadData();
                    }
                });

            break;
            default:
            break;

        }
    }
    /**
     * Month sent with each request and compared with each reply; iniView overwrites this initial
     * value with the current month before the first load.
     */
    String mDate = "2017-08";

    /**
     * The type comes from the income tab at index 0: "1" when it is selected and "2" otherwise, so
     * with neither tab selected the request asks for type 2. Tag 0 marks the reply for onResponse.
     */
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("date", mDate);
        if (mTabLlys[0].isSelected()) {
            param.put("type", "1");
        } else {
            param.put("type", "2");
        }
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlUseraccount, param, 0), this);
    }

    /**
     * Last parsed bill reply; only onResponse writes it.
     */
    ShareBillEntry mEntry = null;

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        // Any result code other than 200 only shows the server's message and leaves the current
        // list and totals unchanged.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            // A reply for a month or tab no longer shown is dropped; the newer request's reply follows.
            if (packageParams.getmTag() == 0 && packageParams.getParams().get("date").equals(mDate)
                    && packageParams.getParams().get("type").equals(mTabLlys[0].isSelected() ? "1" : "2")) {
                mEntry = JsonUtil.fromJson(result, ShareBillEntry.class);
                if (mEntry != null && mEntry.getContent() != null) {
                    // Totals go to both copies of each tab, so the pinned bar and the header show
                    // the same numbers.
                    setTv(R.id.tv_title, StrUtil.nullToStr(mEntry.getContent().getFate()));
                    tv_share_add1.setText(StrUtil.nullToStr(mEntry.getContent().getIncome()));
                    tv_share_add2.setText(StrUtil.nullToStr(mEntry.getContent().getIncome()));
                    tv_share_jian1.setText(StrUtil.nullToStr(mEntry.getContent().getInout()));
                    tv_share_jian2.setText(StrUtil.nullToStr(mEntry.getContent().getInout()));
                    // When the account list is null, the rows of the previous query are cleared and
                    // the empty view shows.
                    mData.clear();
                    if (mEntry.getContent().getAccount() != null) {
                        mData.addAll(mEntry.getContent().getAccount());
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mData.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyTv.setGravity(Gravity.CENTER_HORIZONTAL);
                        // The empty text follows the tab selected when the reply arrives, and the
                        // check above keeps that equal to the requested type.
                        if (mTabLlys[0].isSelected()) {
                            mEmptyTv.setText("当月没有灵豆收入，\n快去邀请好友获得更多灵豆吧！");
                        } else {
                            mEmptyTv.setText("当月没有灵豆消耗，\n快去看看有什么好兑换的吧！");
                        }
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
