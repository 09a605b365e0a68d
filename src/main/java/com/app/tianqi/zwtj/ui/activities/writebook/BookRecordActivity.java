/*
 * Lists the saved copy records of one book, whose id comes from the "id" extra, and lets the user
 * open or delete them. postData fetches the list with tag 0. A tap opens BrowseBookActivity for
 * that record, while a long press remembers the row and shows BuyDialog as a delete confirmation.
 * Confirming sends a tag-1 delete, and its success calls postData again so the list is reloaded
 * from the server.
 */
package com.app.tianqi.zwtj.ui.activities.writebook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.WriteRecordEntry;
import com.app.tianqi.zwtj.ui.adapters.BookRecordAdapter;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 已抄写的书籍记录
 */
public class BookRecordActivity extends BaseActivity implements BuyDialog.CustomBuyDialogLisTener {
    private String id;
    private ListView write_listview;

    private BookRecordAdapter mBookRecordAdapter;
    private WriteRecordEntry writeRecordEntry;

    private List<WriteRecordEntry.ContentBean.ListBean> mList = new ArrayList<>();

    private BuyDialog mBuyDialog;

    /**
     * Row index saved by the long-press listener and read by postDeleteData after the dialog is
     * confirmed. It indexes mList as it stood when the row was pressed.
     */
    private int position;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_book_record_layout);
        // initView must run before postData because it reads the book id that postData sends.
        initView();
        postData();
    }

    private void postData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("bookid", id);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlBookrecord, params, 0), this);
    }

    private void initView() {
        setTitle("记录");
        id = getIntent().getStringExtra("id");
        mBuyDialog = new BuyDialog(this);
        mBuyDialog.setmDialogLisTener(this);
        write_listview = (ListView) findViewById(R.id.write_listview);
        mBookRecordAdapter = new BookRecordAdapter(mList, this);
        write_listview.setAdapter(mBookRecordAdapter);
        write_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BookRecordActivity.this, BrowseBookActivity.class);
                // The browse screen receives the record id and the book name of the tapped row.
                intent.putExtra("rid", mList.get(position).getRid());
                intent.putExtra("book_name", mList.get(position).getName());
                startActivity(intent);
            }
        });
        write_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                BookRecordActivity.this.position = position;
                mBuyDialog.setContent("确定删除该记录吗？");
                // Hides the VIP part so the dialog serves as a plain yes/no confirmation for
                // deleting.
                mBuyDialog.setVipGone();
                mBuyDialog.showDialog();
                // Returning true consumes the long press, so the ordinary item click does not also
                // open the record.
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        // This overload only forwards to the base; handling for both tags lives in the
        // two-argument overload below.
        super.onResponse(result, call, response, packageParams);

    }

    @Override
    public void onResponse(String result, NetPackageParams packageParams) {
        super.onResponse(result, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                writeRecordEntry = JsonUtil.fromJson(result, WriteRecordEntry.class);
                // The reply's list replaces mList and may be null. The adapter gets the same
                // reference, and both a null and an empty list switch to the empty view.
                mList = writeRecordEntry.getContent().getList();
                mBookRecordAdapter.setCount(mList, this);
                if (mList == null || mList.isEmpty()) {
                    write_listview.setVisibility(View.GONE);
                    showEmptyView();
                } else {
                    write_listview.setVisibility(View.VISIBLE);
                    hideEmptyView();
                }
            }
            if (packageParams.getmTag() == 1) {
                showShortToast("删除成功");
                postData();
            }
        }
    }


    @Override
    public void onClick(int type) {
        mBuyDialog.dismiss();
        if (type == 1) {
            postDeleteData();
        }
    }

    private void postDeleteData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        // Sends the rid of the row remembered at the long press, not the row tapped last.
        params.put("rid", mList.get(position).getRid());
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlBookdelete, params, 1), this);
    }
}
