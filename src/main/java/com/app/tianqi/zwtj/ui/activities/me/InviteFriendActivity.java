/*
 * Shows the invite-reward tiers from the server and lets the user claim a tier that has been
 * reached. iniView builds the adapter, whose button click passes the tier id stored in the
 * button's tag to postReward, and then calls loadData. Both requests return to onResponse, which
 * tells them apart by tag: 0 is the tier list and 1 is a claim. A successful claim calls loadData
 * again so the list shows the claimed state.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.view.View;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.InviteFriendEntry;
import com.app.tianqi.zwtj.ui.adapters.InviteFriendAdapter;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 邀请好友：邀请奖励的各档，达成的可领取（按钮的 tag 是该档 id）
 */
public class InviteFriendActivity extends BaseActivity {
    private ListView mListView;
    private InviteFriendAdapter mAdapter;
    /**
     * The adapter holds this list, so it is refilled in place with clear and addAll rather than
     * replaced; replacing it would leave the adapter showing the old rows.
     */
    private List<InviteFriendEntry.ContentBean.ListBean> mList = new ArrayList<>();

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_invite_friend);
        setTitle("邀请好友");
    }

    @Override
    protected void iniView() {
        super.iniView();
        mListView = (ListView) findViewById(R.id.invite_listview);
        mAdapter = new InviteFriendAdapter(mList, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is turned into text because it is sent as the "id" form field of the
                // claim request.
                postReward(StrUtil.nullToStr(v.getTag()));
            }
        });
        mListView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        // Posted with no parameters; tag 0 routes the reply to the list branch of onResponse.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlInvitefriend, params, 0), this);
    }

    private void postReward(String id) {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // Tag 1 marks this as a claim, so onResponse shows the server message and reloads.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlInvitereward, params, 1), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        // Any result code other than 200 only shows the server's description, and neither the list
        // branch nor the claim branch runs.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            InviteFriendEntry entry = JsonUtil.fromJson(result, InviteFriendEntry.class);
            // A reply that does not parse, or that has no content, leaves the current list
            // untouched.
            if (entry == null || entry.getContent() == null) {
                return;
            }
            mList.clear();
            mList.addAll(entry.getContent().getList());
            mAdapter.notifyDataSetChanged();
        } else if (packageParams.getmTag() == 1) {
            // 领取后重新拉取，按钮变为"已领取"
            showShortToast(NetHelper.getDescByJson(result));
            loadData();
        }
    }
}
