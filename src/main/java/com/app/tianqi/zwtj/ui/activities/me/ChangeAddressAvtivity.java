/*
 * Lists the user's saved addresses from the server and returns the tapped one to the caller in a
 * result intent; a form on the same screen adds a new address. Both requests are answered in
 * onResponse by tag: 0 replaces mList and toggles the empty view, and 1 clears the form and
 * reloads the list. mList is shared by the adapter and the click handler. mId from the intent only
 * decides which row is drawn as selected.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.UserAddressListEntry;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择收货地址：列出我的地址，点一条即带回（RESULT_OK，extra "bean"）；也可新增地址。
 * extra "id"：当前选中的地址 id（"-1" 为没有）。
 */
public class ChangeAddressAvtivity extends BaseActivity {
    private String mId;
    private ListView mListView;
    private View mEmptyTv;
    private EditText mNameEt, mPhoneEt, mAddressEt;
    private List<UserAddressListEntry.ContentBean> mList = new ArrayList<>();
    private AddressAdapter mAdapter;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_change_address);
        setTitle("收货地址");
        // Compared with each row's id in getView; a null mId matches no row, because equals(null)
        // is false.
        mId = getIntent().getStringExtra("id");
    }

    @Override
    protected void iniView() {
        super.iniView();
        mListView = (ListView) findViewById(R.id.address_listview);
        mEmptyTv = findViewById(R.id.address_empty);
        mNameEt = (EditText) findViewById(R.id.address_name_edit);
        mPhoneEt = (EditText) findViewById(R.id.address_phone_edit);
        mAddressEt = (EditText) findViewById(R.id.address_detail_edit);
        mAdapter = new AddressAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes mList directly, which is the same list the adapter reads.
                intent.putExtra("bean", mList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mNameEt.getText().toString().trim();
                String phone = mPhoneEt.getText().toString().trim();
                String address = mAddressEt.getText().toString().trim();
                // Fields are checked in order and only the first empty one is reported; the phone
                // format is not checked.
                if (StrUtil.isEmpty(name)) {
                    showShortToast("请输入收货人姓名");
                } else if (StrUtil.isEmpty(phone)) {
                    showShortToast("请输入联系电话");
                } else if (StrUtil.isEmpty(address)) {
                    showShortToast("请输入详细地址");
                } else {
                    addAddress(name, phone, address);
                }
            }
        });
        loadData();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        // The list request sends no fields of its own.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAddresslist, params, 0), this);
    }

    private void addAddress(String name, String phone, String address) {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("mobile", phone);
        params.put("address", address);
        // Tag 1 makes onResponse clear the form and reload the list on success.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAddaddress, params, 1), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            UserAddressListEntry entry = JsonUtil.fromJson(result, UserAddressListEntry.class);
            // A malformed reply leaves the previous list on screen.
            if (entry == null || entry.getContent() == null) {
                return;
            }
            // The list is replaced rather than appended, so the reload after adding an address
            // does not duplicate rows.
            mList.clear();
            mList.addAll(entry.getContent());
            mAdapter.notifyDataSetChanged();
            // The empty view appears only after a successful load that returned zero rows.
            mEmptyTv.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
        } else if (packageParams.getmTag() == 1) {
            // 新地址加入列表，点选即可使用
            showShortToast(NetHelper.getDescByJson(result));
            // The form is cleared only on success, so a failed save keeps what was typed.
            mNameEt.setText("");
            mPhoneEt.setText("");
            mAddressEt.setText("");
            // Reloads so the new address appears as a row that can be tapped.
            loadData();
        }
    }

    class AddressAdapter extends BaseAdapter {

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
            // Recycled rows are reused; every field is rewritten below, so no text from a previous
            // row remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChangeAddressAvtivity.this).inflate(R.layout.layout_item_user_address, null);
            }
            UserAddressListEntry.ContentBean bean = mList.get(position);
            TextView name = ViewHolderUtil.get(convertView, R.id.item_address_name);
            TextView phone = ViewHolderUtil.get(convertView, R.id.item_address_phone);
            TextView address = ViewHolderUtil.get(convertView, R.id.item_address_content);
            name.setText(StrUtil.nullToStr(bean.getName()));
            phone.setText(StrUtil.nullToStr(bean.getMobile()));
            address.setText(StrUtil.nullToStr(bean.getAddress()));
            // 当前使用的地址标为选中
            convertView.setSelected(StrUtil.nullToStr(bean.getId()).equals(mId));
            return convertView;
        }
    }
}
