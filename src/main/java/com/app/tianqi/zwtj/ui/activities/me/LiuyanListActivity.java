/*
 * Shows the paged message board of the user whose id arrives in the "id" extra, fetching pages by
 * POST and appending them to one list shown through a ListView adapter. Pull-down resets the page
 * counter to 0 and reloads, and pull-up requests the page held in mPageIndex. Every reply goes to
 * onResponse, which checks the result code, drops stale pages, clears the list on page 0, toggles
 * the empty view and advances mPageIndex only when a page has rows. mData is created in iniData
 * and wrapped by the adapter in iniView, so it is cleared and appended in place rather than
 * replaced.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.LiuyanListEntry;
import com.app.tianqi.zwtj.ui.adapters.LiuyanListAdapter;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.OnDownUpListener;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.PullToRefreshHelper;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 留言板列表界面
 */
public class LiuyanListActivity extends BaseActivity {
    private PtrClassicFrameLayout mPtrFrame;
    private PullToRefreshHelper mPullToRefreshHelper;
    private ListView mListView;
    private View mEmptyView;
    /*留言数据*/
    private List<LiuyanListEntry.ContentBean> mData;
    private LiuyanListAdapter mAdapter;
    /*页码*/
    private int mPageIndex = 0;
    /**
     * Owner uid taken from the launching intent; sent as otheruid with every page request and
     * passed on when composing a new message.
     */
    private String mId;


    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_liuyan_list);
        setTitle("留言板");
        mId = getIntent().getStringExtra("id");
        mData = new ArrayList<>();
    }

    @Override
    protected void iniView() {
        super.iniView();
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.listview);
        // The click listener given to the adapter reads a uid from the tapped view's tag_01 tag
        // and routes on it: another user's uid opens that user's profile, while the current user's
        // own uid goes to the personal page instead.
        mAdapter = new LiuyanListAdapter(mData, LiuyanListActivity.this.getApplicationContext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = (String) view.getTag(R.id.tag_01);
                if (!mUserSharedper.getUid().equals(uid)) {
                    Intent intent = new Intent(LiuyanListActivity.this, PersionOtherActivity.class);
                    intent.putExtra("id", uid);
                    startActivity(intent);
                } else {
                    //如果点的是自己的话就直接到我的页面
                    Intent intent = new Intent(LiuyanListActivity.this, PersionActivity.class);
                    // CLEAR_TOP brings an existing PersionActivity to the top of the stack, and
                    // the calls below close the profile, message board, compose and saved-friends
                    // screens so they are not left behind it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    TJApplication.getInstance().FinishActivityByClass(PersionOtherActivity.class);
                    TJApplication.getInstance().FinishActivityByClass(LiuyanListActivity.class);
                    TJApplication.getInstance().FinishActivityByClass(LiuyanActivity.class);
                    TJApplication.getInstance().FinishActivityByClass(CollectFriendActivity.class);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame, new OnDownUpListener() {
            @Override
            public void onDown() {
                LogUtil.e("进入下拉刷新......");
                // Reset before the request so paging restarts; onResponse treats current 0 as a
                // full reload and clears the list.
                mPageIndex = 0;
                loadData("0");
            }

            @Override
            public void onUp() {
                LogUtil.e("进入上滑加载......");
                // Asks for the page after the last one appended, because onResponse has already
                // moved mPageIndex past it.
                loadData(mPageIndex + "");
            }
        });
        // Load-more starts switched off and onResponse switches it back on, so pull-up is not
        // offered before the first reply arrives.
        mPullToRefreshHelper.showMore(false);
        mPullToRefreshHelper.autoRefresh();
    }

    public void onDoneListener(View view) {
        Intent intent = new Intent(this, LiuyanActivity.class);
        intent.putExtra("id", mId);
        startActivity(intent);

    }

    /**
     * 拉取数据
     *
     * @param current 当前页码
     */
    private void loadData(String current) {
        // The page number travels as the "current" string, which onResponse reads back from these
        // same params to know which page a reply belongs to; tag 0 is the only tag onResponse
        // processes.
        HashMap<String, String> param = new HashMap<>();
        param.put("current", current);
        param.put("otheruid", mId);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAddGuestbooklist, param, 0), this);
    }

    @Override
    public void onResponse(String data, Call call, Response response, NetPackageParams params) {
        hideLoadDialog();
        mPullToRefreshHelper.refreshComplete();
        mPullToRefreshHelper.showMore(true);
        LogUtil.e(params.getUrlFull());
        // A non-200 result shows the server's message and disables load-more, leaving the list as
        // it was.
        if (NetHelper.getResultByJson(data) != 200) {
            showShortToast(NetHelper.getDescByJson(data));
            mPullToRefreshHelper.setMore(false);
        } else if (params.getmTag() == 0) {
            LiuyanListEntry listEntry = JsonUtil.fromJson(data, LiuyanListEntry.class);
            // A missing body or content is treated as no more pages, without touching the list or
            // the views.
            if (listEntry == null || listEntry.getContent() == null) {
                mPullToRefreshHelper.setMore(false);
                return;
            }
            List<LiuyanListEntry.ContentBean> orderlist = listEntry.getContent();
            int index = StrUtil.nullToInt(params.getParams().get("current"));
            // Replies for a page below the next expected one are dropped. Example: after pages 0
            // and 1 are appended mPageIndex is 2, so a late reply with current 1 is ignored and
            // load-more is turned off.
            if (index < mPageIndex) {
                mPullToRefreshHelper.setMore(false);
                return;
            }
            // Page 0 replaces the list, so a pull-down refresh does not append duplicates onto the
            // old rows.
            if (index == 0) {
                mData.clear();
            }
            // An empty page shows the empty view only when nothing is loaded at all; otherwise the
            // existing rows stay and mPageIndex is not advanced, so the next pull-up asks for the
            // same page again.
            if (orderlist.size() == 0) {
                if (mData.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mPtrFrame.setVisibility(View.GONE);
                    mPullToRefreshHelper.showMore(false);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mPtrFrame.setVisibility(View.VISIBLE);
                    mPullToRefreshHelper.showMore(true);
                }
                return;
            }
            mEmptyView.setVisibility(View.GONE);
            mPtrFrame.setVisibility(View.VISIBLE);
            mPullToRefreshHelper.showMore(true);
            // Advanced only here, after a non-empty page, so mPageIndex counts the non-empty pages
            // appended since the last refresh.
            mPageIndex++;
            mData.addAll(orderlist);
            mAdapter.notifyDataSetChanged();
        }
    }
}
