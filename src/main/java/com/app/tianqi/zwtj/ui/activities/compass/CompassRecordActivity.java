/*
 * Lists the user's saved compass records, opens one in CompassEightActivity on tap, and offers
 * rename or delete on long press. iniData creates mData before iniView hands it to the adapter. A
 * tag-0 reply replaces the list, while rename (tag 1) and delete (tag 2) replies trigger a reload.
 * After every successful reply, the list or the empty view is shown depending on how many records
 * mData holds.
 */
package com.app.tianqi.zwtj.ui.activities.compass;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.CompassRecordEntry;
import com.app.tianqi.zwtj.ui.adapters.CompassRecordAdapter;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.CustomEditDialog;
import com.app.tianqi.zwtj.ui.dialogs.ListItemDialog;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CompassRecordActivity extends BaseActivity {

    /**
     * Shared with the adapter, so it is changed in place with clear and addAll and then followed
     * by notifyDataSetChanged.
     */
    private List<CompassRecordEntry.ContentBean.ListBean> mData;
    private ListItemDialog mDialog;
    private ListView mListView;
    private CompassRecordAdapter mAdapter = null;
    /**
     * Option index 0 renames; any other index deletes.
     */
    private String[] recordOptions = {"修改名称", "删除"};

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_compassrecord);
        setTitle("风水记录");
        mData = new ArrayList<>();
    }

    @Override
    protected void iniView() {
        super.iniView();

        mAdapter = new CompassRecordAdapter(mData, this);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CompassRecordActivity.this, CompassEightActivity.class);
                // Passing the record id makes CompassEightActivity load the saved scenes instead
                // of starting a new record.
                intent.putExtra("mRid", mData.get(position).getId());
                startActivity(intent);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AdapterView.OnItemClickListener optionListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long rowId) {
                        if (index == 0) {
                            CustomEditDialog mDialog = new CustomEditDialog(CompassRecordActivity.this);
                            mDialog.setContent(mData.get(position).getRname());
                            // The length filter stops typing past 15 characters; the check in the
                            // listener rejects longer text if it still gets through.
                            InputFilter[] filters = {new InputFilter.LengthFilter(15)};
                            mDialog.getEditTV().setFilters(filters);
                            mDialog.showDialog();
                            mDialog.setmDialogLisTener(new CustomEditDialog.CustomDialogLisTener() {
                                @Override
                                public void onClick(int type, String content) {
                                    if (type == 1) {
                                        if (content.length() > 15) {
                                            showShortToast("名字最多不超过15个字");
                                        } else {
                                            loadDataChange(content, mData.get(position).getId());
                                        }
                                    }
                                }
                            });
                        } else {
                            BuyDialog mDialog = new BuyDialog(CompassRecordActivity.this);
                            mDialog.setContent("确定删除" + mData.get(position).getRname() + "？");
                            mDialog.setVipDescVisible(false);
                            mDialog.showDialog();
                            mDialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                                @Override
                                public void onClick(int type) {
                                    if (type == 1) {
                                        loadDataDel(mData.get(position).getId());
                                    }
                                }
                            });
                        }
                        // The branch-local dialogs are out of scope here, so this closes the
                        // options list held in the field.
                        mDialog.dismiss();
                    }
                };
                mDialog = new ListItemDialog(CompassRecordActivity.this, "", recordOptions, optionListener);
                mDialog.show();
                // The width is applied after show so that the options list spans the full screen
                // width.
                WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
                lp.width = mWidth;
                mDialog.getWindow().setAttributes(lp);
                // Returning true consumes the long press, so the tap listener does not also open
                // the record.
                return true;
            }
        });

        loadData();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // No parameters are sent; the server decides which records belong to the user.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlluopangetrecord, param, 0), this);
    }

    private void loadDataChange(String name, String rid) {
        HashMap<String, String> param = new HashMap<>();
        param.put("rname", name);
        param.put("rid", rid);
        // Type "1" with rname asks for a rename; loadDataDel sends type "2" for a delete.
        param.put("type", "1");
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlluopanoprecord, param, 1), this);
    }

    private void loadDataDel(String rid) {
        HashMap<String, String> param = new HashMap<>();
        param.put("rid", rid);
        param.put("type", "2");
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlluopanoprecord, param, 2), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                CompassRecordEntry entry = JsonUtil.fromJson(result, CompassRecordEntry.class);
                if (entry == null || entry.getContent() == null) return;
                mData.clear();
                mData.addAll(entry.getContent().getList());
                mAdapter.notifyDataSetChanged();
            } else if (packageParams.getmTag() == 1) {
                // The reload pulls the server's updated list; the empty check below first runs on
                // the old data and runs again when the tag-0 reply arrives.
                loadData();
            } else if (packageParams.getmTag() == 2) {
                loadData();
            }
            if (mData.size() == 0) {
                mListView.setVisibility(View.GONE);
                showEmptyView();
            } else {
                mListView.setVisibility(View.VISIBLE);
                hideEmptyView();
            }
        }
    }
}
