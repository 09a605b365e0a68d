/*
 * Lists the items that can be released, fetched from the shop list with type "6", and asks for
 * confirmation when one is tapped. Confirming posts a purchase, and a success hands the item id
 * and name back to the caller, then finishes. Both requests use this activity as callback and are
 * told apart by their tag: 0 for the list and 1 for the purchase. A failure with code 20006 offers
 * a way to the VIP page; other failures show a toast.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.LssStoreEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.adapters.SetFreeStoreAdapter;
import com.app.tianqi.zwtj.ui.dialogs.CommonDialog;
import com.app.tianqi.zwtj.ui.dialogs.SetFreeDialog;
import com.app.tianqi.zwtj.ui.widgets.GridViewCannotScroll;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SetFreeStoreActivity extends BaseTempleActivity implements
        View.OnClickListener {
    private ImageView[] mAnimIvList, mStoreIvList;
    private TextView[] mTitleIvList;
    private ImageView mBgIv1;
    private int mWidth = 750;
    private View mView;
    private GridViewCannotScroll setfree_gridView;
    private SetFreeStoreAdapter mSetFreeStoreAdapter;
    /**
     * The click handlers index into mData, so it must be the same list the adapter shows.
     * onResponse keeps them in step by passing one list to setCount.
     */
    private List<LssStoreEntry.ContentBean> mData = new ArrayList<>();
    private SetFreeDialog mCommonDialog = null;
    LssStoreEntry mEntry = null;
    String[] mIds = new String[]{"5", "30", "31", "32", "33", "34", "146"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_free_store);
        setTitle("放生品种");
        setfree_gridView = (GridViewCannotScroll) findViewById(R.id.setfree_gridView);
        mSetFreeStoreAdapter = new SetFreeStoreAdapter(this, mData);
        setfree_gridView.setAdapter(mSetFreeStoreAdapter);
        // The request is asynchronous, so registering the click listener after this call still
        // happens before any data arrives.
        loadData();
        setfree_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final LssStoreEntry.ContentBean bean = mData.get(position);
                mCommonDialog = new SetFreeDialog(SetFreeStoreActivity.this);
                mCommonDialog.showDialog();
                // Item "146" is the one SetFreeActivity animates in its own way. Here its dialog
                // animation is hidden.
                if (bean.getId().equals("146")) {
                    mCommonDialog.setAnimGone();
                }
                // Only the first price category is used. Each item must therefore have at least
                // one entry in getCat(), or get(0) throws.
                mCommonDialog.setData(StrUtil.nullToStr(bean.getShop_img()), "【" + StrUtil.nullToStr(bean.getShop_name()) + "】",
                        StrUtil.nullToStr(bean.getCat().get(0).getPrice()) + "天玉", mUserSharedper.isVip());
                mCommonDialog.setCommonDialogLisTener(new SetFreeDialog.CommonDialogLisTener() {
                    @Override
                    public void onSure(int type) {
                        mCommonDialog.dismiss();
                        if (type == 1) {
                            // The position captured at click time is used again on confirm to
                            // collect the category, price, shop id and name for the purchase.
                            loadDataSetFree(mData.get(position).getCid(),
                                    mData.get(position).getCat().get(0).getId(),
                                    mData.get(position).getId(),
                                    mData.get(position).getShop_name());
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void iniView() {
        super.iniView();
    }

    @Override
    protected void iniData() {
        super.iniData();
        mWidth = DipUtil.getWindowWidth(SetFreeStoreActivity.this);
        mData = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        // Type "6" picks this screen's items from the shared shop list endpoint, which
        // TempleIncenseActivity also calls with its own type.
        param.put("type", "6");
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlShoplist,
                param, 0), this);
    }

    private void loadDataSetFree(String cid, String pid, String sid, String name) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("cid", cid);
        param.put("priceid", pid);
        param.put("shopid", sid);
        // The name is stored under this key in the request params, so onResponse can read it back
        // through packageParams.getParams() without keeping extra state.
        param.put("temp321654987name", name);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlUserfree,
                param, 1), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response,
                           NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        // Runs for both tags and for errors alike, so the loading dialog opened by either request
        // always closes.
        hideLoadDialog();
        // A result code of 200 means success. Code 20006 gets a dialog whose button opens the VIP
        // web page, and any other code shows its description as a toast.
        if (NetHelper.getResultByJson(result) != 200) {
            if (NetHelper.getResultByJson(result) == 20006) {
                final CommonDialog dialog = new CommonDialog(SetFreeStoreActivity.this);
                dialog.setContent(NetHelper.getDescByJson(result));
                dialog.setBtnText("成为VIP");
                dialog.setCommonDialogLisTener(new CommonDialog.CommonDialogLisTener() {
                    @Override
                    public void onSure(int type) {
                        dialog.dismiss();
                        if (type == 1) {
                            Intent intent = new Intent(SetFreeStoreActivity.this, WebviewActivity.class);
                            intent.putExtra("title", "VIP");
                            intent.putExtra("url", Config.Url.UrlH5Vip);
                            intent.putExtra("mPageType", 1);
                            SetFreeStoreActivity.this.startActivity(intent);
                        }
                    }
                });
                dialog.showDialog();
            } else {
                showShortToast(NetHelper.getDescByJson(result));
            }
        } else {
            if (packageParams.getmTag() == 0) {
                mEntry = JsonUtil.fromJson(result, LssStoreEntry.class);
                mData = mEntry.getContent();
                // The adapter gets the same list object that the click handlers read.
                mSetFreeStoreAdapter.setCount(this, mData);
            } else if (packageParams.getmTag() == 1) {
                // The launching intent is reused as the result, with id and name added. These are
                // the extras SetFreeActivity reads when request code 0 comes back with RESULT_OK.
                Intent intent = getIntent();
                intent.putExtra("id", packageParams.getParams().get("shopid"));
                intent.putExtra("name", packageParams.getParams().get("temp321654987name"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
