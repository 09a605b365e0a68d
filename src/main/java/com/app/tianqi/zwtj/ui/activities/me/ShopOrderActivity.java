/*
 * Shows the user's shop orders under two tabs, each with its own list and page counter, filled ten
 * rows at a time through pull-to-refresh and pull-up loading. Tab 0 requests with type "1" and tab
 * 1 with type "2", and both tabs share one adapter whose data is swapped on tab change. Every
 * request goes through mNetUtil with this activity as callback, and onResponse tells them apart by
 * tag: 0 is an order page and 1 is a best-time query for one order. A tag-1 reply opens a dialog
 * that can lead on to the compass screen.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.ShopOrderEntry;
import com.app.tianqi.zwtj.models.ZjfaEntry;
import com.app.tianqi.zwtj.ui.activities.compass.CompassActivity;
import com.app.tianqi.zwtj.ui.adapters.ShopOrderAdapter;
import com.app.tianqi.zwtj.ui.dialogs.CommonDialog1;
import com.app.tianqi.zwtj.ui.widgets.CustomTablayout;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.OnDownUpListener;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.PullToRefreshHelper;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShopOrderActivity extends BaseActivity implements View.OnClickListener {

    private CustomTablayout mTablayout;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private PullToRefreshHelper mPullToRefreshHelper;
    /**
     * Page numbers already requested for tab 0 and tab 1; page 0 is the first, and a pull-up
     * raises the counter before asking for the page.
     */
    private int mPageIndexLeft = 0, mPageIndexRight = 0;
    private ShopOrderAdapter mAdapter = null;
    /**
     * Rows of tab 0 (type "1") and tab 1 (type "2"); replies append to these lists, and the
     * adapter is pointed at one of them.
     */
    private List<ShopOrderEntry.ContentBean.ListBean> mData1 = null, mData2 = null;

    private int index = 0;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_shop_order);
        setTitle("我的订单");

        mData1 = new ArrayList<>();
        mData2 = new ArrayList<>();
        // Row buttons carry their row position as the view tag; the click picks the list of the
        // selected tab and asks the server for the best time for that order's shop item.
        mAdapter = new ShopOrderAdapter(mData1, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = StrUtil.nullToInt(v.getTag());
                ShopOrderEntry.ContentBean.ListBean bean = null;
                if (mTablayout.getSelectIndex() == 0) {
                    bean = mData1.get(index);
                } else {
                    bean = mData2.get(index);
                }
                loadDataBz(bean.getOrder_num(), bean.getShop_name());
            }
        });
        mTablayout = (CustomTablayout) findViewById(R.id.tablayout);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        // Opens the detail screen with the tapped row, passing type "1" for tab 0 and "2" for tab
        // 1, the same type values that loadData sends for those tabs.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopOrderEntry.ContentBean.ListBean bean = null;
                if (mTablayout.getSelectIndex() == 0) {
                    bean = mData1.get(position);
                } else {
                    bean = mData2.get(position);
                }
                Intent intent = new Intent(ShopOrderActivity.this, ShopOrderDetailActivity.class);
                intent.putExtra("bean", bean);

                if (mTablayout.getSelectIndex() == 0) {
                    intent.putExtra("type", "1");
                } else {
                    intent.putExtra("type", "2");
                }

                startActivity(intent);
            }
        });

        mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame,
                new OnDownUpListener() {
                    @Override
                    public void onDown() {
                        LogUtil.e("进入下拉刷新......");
                        if (mTablayout.getSelectIndex() == 0) {
                            mPageIndexLeft = 0;
                        } else {
                            mPageIndexRight = 0;
                        }
                        mPullToRefreshHelper.setMore(true);
                        loadData((mTablayout.getSelectIndex() + 1) + "", "0");
                    }

                    @Override
                    public void onUp() {
                        LogUtil.e("进入上滑加载......");
                        // The counter is raised before the request, so after page 0 the first
                        // pull-up asks for page 1; if that request fails, onResponse lowers the
                        // counter back.
                        if (mTablayout.getSelectIndex() == 0) {
                            mPageIndexLeft++;
                            loadData((mTablayout.getSelectIndex() + 1) + "", mPageIndexLeft + "");
                        } else {
                            mPageIndexRight++;
                            loadData((mTablayout.getSelectIndex() + 1) + "", mPageIndexRight + "");
                        }
                    }
                });
        // The load-more footer stays hidden until the first reply, which turns it on.
        mPullToRefreshHelper.showMore(false);
        mPullToRefreshHelper.autoRefresh();

        mTablayout.setOnCusTabChangeListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs points the shared adapter at that tab's list; a tab whose list is
                // still empty starts again from page 0 instead of showing stored rows.
                if (tab.getPosition() == 0) {
                    mAdapter.setGF(false);
                    mAdapter.setmData(mData1);
                    if (mData1.size() == 0) {
                        mPullToRefreshHelper.setMore(true);
                        mPageIndexLeft = 0;
                        loadData((mTablayout.getSelectIndex() + 1) + "", "0");
                    } else if (mAdapter.getmData().size() == 0) {
                        mPtrFrame.setVisibility(View.GONE);
                        showEmptyView();
                    } else {
                        mPtrFrame.setVisibility(View.VISIBLE);
                        hideEmptyView();
                        // Load-more follows this tab's rows: whole pages of 10 may have more.
                        mPullToRefreshHelper.setMore(mData1.size() % 10 == 0);
                    }
                } else {
                    mAdapter.setGF(true);
                    mAdapter.setmData(mData2);
                    if (mData2.size() == 0) {
                        mPullToRefreshHelper.setMore(true);
                        mPageIndexRight = 0;
                        loadData((mTablayout.getSelectIndex() + 1) + "", "0");
                    } else if (mAdapter.getmData().size() == 0) {
                        mPtrFrame.setVisibility(View.GONE);
                        showEmptyView();
                    } else {
                        mPtrFrame.setVisibility(View.VISIBLE);
                        hideEmptyView();
                        mPullToRefreshHelper.setMore(mData2.size() % 10 == 0);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Selects the starting tab given by index, which iniData reads from the "index" extra,
        // with 0 when the extra is absent.
        mTablayout.setSelect(index);
    }

    @Override
    protected void iniData() {
        super.iniData();
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Sends a tag-1 request; the item name is sent under its own key so that onResponse can read
     * it back from the request parameters and show it in the dialog.
     */
    private void loadDataBz(String order_num, String name) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("order_num", order_num);
        param.put("temp321654987name", name);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlgetbesttime, param, 1), this);
    }

    /**
     * Sends a tag-0 request for one order page, where type is "1" or "2" and current is the page
     * number as text.
     */
    private void loadData(String type, String index) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("type", type);
        param.put("current", index);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlShoporder, param, 0), this);
    }

    /**
     * Holds the last parsed order page; the tag-1 branch uses a local variable of the same name
     * with a different type.
     */
    ShopOrderEntry mEntry = null;

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        // The load dialog and refresh state are closed for both request tags and for failed
        // replies alike, so no branch below needs to close them again.
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        mPullToRefreshHelper.refreshComplete();
        mPullToRefreshHelper.showMore(true);
        // Any status other than 200 shows the server's message and leaves the lists unchanged; a
        // failed later page is asked again on the next pull-up.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
            // Only an order page after page 0 lowers its counter: if page 2 of tab 0 fails,
            // mPageIndexLeft drops from 2 to 1. A failed page 0 or a failed best-time query
            // changes no counter.
            if (packageParams.getmTag() == 0 && !"0".equals(packageParams.getParams().get("current"))) {
                if ("1".equals(packageParams.getParams().get("type"))) {
                    mPageIndexLeft--;
                } else {
                    mPageIndexRight--;
                }
            }
        } else {
            if (packageParams.getmTag() == 0) {
                mEntry = JsonUtil.fromJson(result, ShopOrderEntry.class);
                // If parsing fails or the content or list is missing, nothing changes, and the
                // lists and adapter keep their old rows.
                if (mEntry != null && mEntry.getContent() != null && mEntry.getContent().getList() != null) {
                    // Page "0" replaces that type's rows instead of adding to them, which is how
                    // pull-down and the first load on a tab start a fresh list.
                    if (packageParams.getParams().get("current").equals("0")) {
                        if (packageParams.getParams().get("type").equals("1")) {
                            mData1.clear();
                        } else {
                            mData2.clear();
                        }
                    }
                    // The list to fill comes from the request's type, not from the tab selected
                    // when the reply arrives. A late reply for the other tab only fills its list.
                    if (packageParams.getParams().get("type").equals("1")) {
                        mData1.addAll(mEntry.getContent().getList());
                    } else {
                        mData2.addAll(mEntry.getContent().getList());
                    }
                    // After filling its list, a reply for the tab not on screen stops here, so the
                    // adapter, empty view and load-more state follow only the visible tab.
                    if (!packageParams.getParams().get("type").equals((mTablayout.getSelectIndex() + 1) + "")) {
                        return;
                    }
                    mAdapter.setmData(mTablayout.getSelectIndex() == 0 ? mData1 : mData2);
                    // The list and the empty view are shown in turn: with no rows the list view is
                    // hidden and the empty view takes its place.
                    if (mAdapter.getmData().size() == 0) {
                        mPtrFrame.setVisibility(View.GONE);
                        showEmptyView();
                    } else {
                        mPtrFrame.setVisibility(View.VISIBLE);
                        hideEmptyView();
                    }
                    mAdapter.notifyDataSetChanged();
                    // A page shorter than ten rows is taken as the last one: 7 rows turns loading
                    // more off, while exactly 10 leaves it on, so one more request may come back
                    // empty.
                    if (mEntry.getContent().getList().size() < 10) {
                        mPullToRefreshHelper.setMore(false);
                    } else {
                        mPullToRefreshHelper.setMore(true);
                    }

                }
            } else if (packageParams.getmTag() == 1) {
                // A tag-1 reply shows the item name and the returned best time, each in the
                // highlight colour, under fixed labels.
                ZjfaEntry mEntry = JsonUtil.fromJson(result, ZjfaEntry.class);
                if (mEntry != null && mEntry.getContent() != null) {
                    CommonDialog1 dialog = new CommonDialog1(this);
                    dialog.setContent(CommonUtil.getHtmlFromStrs(
                            "布置物件：", "",
                            packageParams.getParams().get("temp321654987name"), "#f1850d",
                            "\n最近合适的布置时间：\n", "",
                            mEntry.getContent().getBtime(), "#f1850d"));
                    dialog.showDialog();
                    dialog.setVipDescVisible(false);
                    dialog.setRightBtnText("开启罗盘");
                    // A callback with type 1 opens CompassActivity; any other type does nothing
                    // here.
                    dialog.setmDialogLisTener(new CommonDialog1.CustomBuyDialogLisTener() {
                        @Override
                        public void onClick(int type) {
                            if (type == 1) {
                                skipActivity(CompassActivity.class);
                            }
                        }
                    });
                }
            }
        }
    }

}
