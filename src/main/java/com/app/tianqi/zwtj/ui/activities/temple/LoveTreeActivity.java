/*
 * Shows the love tree, a grid of everyone's wish cards, and lets the user open a card to read it
 * and send a blessing. iniView wires the grid and the dialog, then sends a tag-0 request for the
 * cattype "9" wish list. Tapping a card stores it in mBlessBean and opens LoveTreeDialog.
 * Confirming a blessing sends a tag-1 request for that card's id. onResponse sends each result to
 * its handler by tag, and a successful blessing reloads the list. Hanging a new card goes through
 * CliffordActivity, and its result code triggers a reload.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.LampRankEntry;
import com.app.tianqi.zwtj.ui.dialogs.LoveTreeDialog;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 姻缘树：树上挂着大家的许愿牌，点开看愿文并可祝福；挂许愿牌走祈福（CliffordActivity，cattype "9"）。
 * 请求：0 许愿牌列表，1 祝福。
 */
public class LoveTreeActivity extends BaseTempleActivity {
    /**
     * 姻缘树的 cattype
     */
    private static final String CATTYPE = "9";

    private GridView wish_gridview;
    private WishAdapter mAdapter;
    /**
     * Replaced as a whole on every successful list response. WishAdapter and the grid's click
     * listener both read this field at call time, so after a plain notifyDataSetChanged they see
     * the new list.
     */
    private List<LampRankEntry.ContentBean> mList = new ArrayList<>();
    private LoveTreeDialog mDialog;
    /**
     * 正在看的许愿牌，祝福成功后用它刷新弹框里的祝福数
     */
    private LampRankEntry.ContentBean mBlessBean;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_love_tree_layout);
        setTitle("姻缘树");
        wish_gridview = (GridView) findViewById(R.id.wish_gridview);
        mAdapter = new WishAdapter();
        wish_gridview.setAdapter(mAdapter);
        // The grid position maps straight into mList, the same list WishAdapter draws, so the card
        // opened is the one that was tapped.
        wish_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showWishDialog(mList.get(position));
            }
        });

        mDialog = new LoveTreeDialog(this);
        // The dialog reports type 2 for "bless". Every other type just closes the dialog and sends
        // no request.
        mDialog.setCommonDialogLisTener(new LoveTreeDialog.CommonDialogLisTener() {
            @Override
            public void onSure(int type) {
                if (type == 2) {
                    postBless();
                } else {
                    mDialog.dismiss();
                }
            }
        });
        // 没有音乐开关，别处关掉的音乐（静态的 isPlay）不带进来
        isPlay = true;
        iniBgm(7);
        loadData();
    }

    /**
     * Tag 0 tells onResponse to parse the body as a LampRankEntry wish list for cattype "9".
     */
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("cattype", CATTYPE);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlWishlist, param, 0), this);
    }

    private void showWishDialog(LampRankEntry.ContentBean bean) {
        // Kept so the tag-1 response can work out the new blessing count for this card without
        // another request.
        mBlessBean = bean;
        mDialog.setData(bean.getHeadicon(), StrUtil.nullToStr(bean.getUsername()), StrUtil.nullToStr(bean.getAdd_time()),
                StrUtil.nullToStr(bean.getWish_desc()), "已收到" + StrUtil.nullToStr(bean.getWish_count()) + "人祝福",
                StrUtil.nullToStr(bean.getIsbless()));
        mDialog.showDialog();
    }

    private void postBless() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // Relies on showWishDialog having set mBlessBean. The only caller is the dialog's type-2
        // confirm, which can only fire after a card was opened.
        param.put("id", mBlessBean.getId());
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlWishbless, param, 1), this);
    }

    /**
     * 挂许愿牌：写下心愿（祈福）
     */
    public void onDoneListener(View v) {
        // Opens the pray screen in "write a wish" mode: info "1", the love-tree cattype, status
        // "1" and an empty desc. The screen replies through onActivityResult with request code 0.
        Intent intent = new Intent(this, CliffordActivity.class);
        intent.putExtra("info", "1");
        intent.putExtra("type", CATTYPE);
        intent.putExtra("status", "1");
        intent.putExtra("desc", "");
        startActivityForResult(intent, 0);
    }

    /**
     * 结缘圈
     */
    public void onClickItem1(View v) {
        skipActivity(KechienCircleActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "index" 为 "2" 表示已写下心愿；关掉成功提示时是 "1"，也可能已写下，所以都重新加载
        if (resultCode == TempleActivity.CLIFFORFRESULT) {
            loadData();
        }
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        // Any result code other than 200 shows the server's message and skips both tag branches,
        // so a failed blessing leaves the dialog count unchanged.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            LampRankEntry entry = JsonUtil.fromJson(result, LampRankEntry.class);
            if (entry != null && entry.getContent() != null) {
                mList = entry.getContent();
                mAdapter.notifyDataSetChanged();
                // The empty hint follows the new list. If entry or its content is null, the old
                // list and the old hint stay as they were.
                findViewById(R.id.wish_empty_text).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } else if (packageParams.getmTag() == 1) {
            // The shown count goes up by one locally, for example wish_count "5" becomes
            // "已收到6人祝福". The reload that follows refreshes the grid's own counts.
            int count = StrUtil.nullToInt(mBlessBean.getWish_count()) + 1;
            mDialog.setIsbless("1", "已收到" + count + "人祝福");
            loadData();
        }
    }

    /**
     * Has no list of its own. Each method reads the activity's current mList.
     */
    class WishAdapter extends BaseAdapter {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses convertView when the grid passes one in. ViewHolderUtil then looks up the
                // child views of that row.
                convertView = LayoutInflater.from(LoveTreeActivity.this).inflate(R.layout.adapter_love_wish_layout, null);
            }
            LampRankEntry.ContentBean bean = mList.get(position);
            TextView wish_name = ViewHolderUtil.get(convertView, R.id.wish_name);
            TextView wish_content = ViewHolderUtil.get(convertView, R.id.wish_content);
            TextView wish_count = ViewHolderUtil.get(convertView, R.id.wish_count);
            wish_name.setText(StrUtil.nullToStr(bean.getUsername()));
            wish_content.setText(StrUtil.nullToStr(bean.getWish_desc()));
            wish_count.setText("祝福" + StrUtil.nullToStr(bean.getWish_count()));
            return convertView;
        }
    }
}
