/*
 * Loads a list of activity entries with one POST request and opens the screen that matches a
 * tapped entry. onCreate binds the adapter to the shared mList, wires pull-down to loadData and
 * starts the first load. onResponse, reached through the callback passed in loadData, replaces
 * mList with the parsed content and hands it to the adapter. The click handler reads mList by
 * position, so it always uses whatever list the last successful response stored.
 */
package com.app.tianqi.zwtj.ui.activities.find;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.ActiveEntry;
import com.app.tianqi.zwtj.ui.activities.common.RechargeActivity;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.adapters.ActiveListAdapter;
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

public class ActiveListActivity extends BaseActivity {
    private PullToRefreshHelper mPullToRefreshHelper;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView active_listview;
    private ActiveListAdapter mActiveListAdapter;
    private ActiveEntry mActiveEntry;
    /**
     * Starts empty and is given to the adapter at construction; onResponse later points this field
     * at a new list and passes that list to the adapter through setCount.
     */
    private List<ActiveEntry.ContentBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_list_layout);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        active_listview = (ListView) findViewById(R.id.active_listview);
        mActiveListAdapter = new ActiveListAdapter(this, mList);
        active_listview.setAdapter(mActiveListAdapter);
        // Pull-down reruns the same request as the first load; the pull-up callback is empty, and
        // the two calls below pass false.
        mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame, new OnDownUpListener() {
            @Override
            public void onDown() {
                loadData();
            }

            @Override
            public void onUp() {

            }
        });
        mPullToRefreshHelper.setMore(false);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPullToRefreshHelper.showMore(false);
        loadData();
        active_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap requires a login; without one the login dialog is shown and nothing
                // opens.
                if (!isLogin()) {
                    showLoginDialog();
                    return;
                }
                // Type "1" opens in-app screens, type "2" opens an external view, and any other
                // type does nothing; within type "1", ids "3" and "4" have their own targets.
                if (StrUtil.nullToStr(mList.get(position).getType()).equals("1")) {
                    if (mList.get(position).getId().equals("3")) {
                        Intent intent = new Intent(ActiveListActivity.this, RechargeActivity.class);
                        startActivity(intent);
                    } else if (mList.get(position).getId().equals("4")) {
                        Intent intent = new Intent(ActiveListActivity.this, WebviewActivity.class);
                        intent.putExtra("title", "VIP");
                        intent.putExtra("url", Config.Url.UrlH5Vip);
                        intent.putExtra("mPageType", 1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ActiveListActivity.this, WebviewActivity.class);
                        intent.putExtra("title", "活动");
                        intent.putExtra("index", "1");
                        intent.putExtra("canGoBack", true);
                        intent.putExtra("rightTitle", "分享");
                        // The share link is built by NetHelper from the share page name and this
                        // entry's id.
                        intent.putExtra("rightUrl", NetHelper.getH5Url("actshare.html", "id", mList.get(position).getId()));
                        intent.putExtra("mShareTitle", StrUtil.nullToStr(mList.get(position).getActive_name()));
                        intent.putExtra("mShareContent", StrUtil.nullToStr(mList.get(position).getActive_content()));
                        // Built by plain concatenation with no encoding, e.g. HttpH5Root +
                        // "a.html?uid=U&sessionid=S&status=…&end_time=…&start_time=…", so each
                        // value is inserted as the getter returns it.
                        intent.putExtra("url", Config.App.HttpH5Root + mList.get(position).getTarget_url() + "?uid=" + mUserSharedper.getUid() + "&sessionid=" + mUserSharedper.getSessionId() + "&status=" + mList.get(position).getStatus() + "&end_time=" + mList.get(position).getEnd_time() + "&start_time=" + mList.get(position).getStart_time());
                        startActivity(intent);
                    }
                } else if (StrUtil.nullToStr(mList.get(position).getType()).equals("2")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(StrUtil.nullToStr(mList.get(position).getTarget_url()));//赋值请求网址
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Sends no parameters and uses tag 0, which is the only tag onResponse acts on.
     */
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlActive, params, 0), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume so the title is applied again each time the screen comes back.
        setTitle("活动");
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        // The dialog and the refresh indicator are closed before the status check, so both end on
        // error responses too.
        hideLoadDialog();
        mPullToRefreshHelper.refreshComplete();
        LogUtil.e(packageParams.getUrlFull());
        // A result code of 200 in the JSON counts as success; any other code shows the server's
        // description as a toast and leaves the list as it was.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                mActiveEntry = JsonUtil.fromJson(result, ActiveEntry.class);
                // Reassigning mList keeps the click handler in step with the adapter, because both
                // now use the newly parsed list.
                mList = mActiveEntry.getContent();
                mActiveListAdapter.setCount(this, mList);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
