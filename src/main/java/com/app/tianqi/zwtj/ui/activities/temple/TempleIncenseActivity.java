/*
 * Offers incense, flowers or fruit, chosen by the "shopType" extra. The title, header image, list
 * request and dialog wording all follow that extra. Tapping a grid item, or an adapter callback,
 * fills the shop, price and category fields and opens one shared TempleDialog. Confirming posts a
 * burn request built from those fields. Tag 0 marks the list response and tag 1 the purchase
 * response. A successful purchase returns TempleActivity.INCENSERESULT and finishes.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.IncenseListEntry;
import com.app.tianqi.zwtj.models.MyIncenseEntry;
import com.app.tianqi.zwtj.ui.activities.common.RechargeActivity;
import com.app.tianqi.zwtj.ui.adapters.TempleIncenseAdapter;
import com.app.tianqi.zwtj.ui.dialogs.TempleDialog;
import com.app.tianqi.zwtj.ui.widgets.GridViewCannotScroll;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TempleIncenseActivity extends BaseTempleActivity implements TempleIncenseAdapter.AppTempleIncenseListener,TempleDialog.CommonDialogLisTener {
    private ListView incenseListView;
    private GridViewCannotScroll gridView;
    private TempleIncenseAdapter mTempleIncenseAdapter;
    private List<IncenseListEntry.ContentBean> mList = new ArrayList<>();
    private List<IncenseListEntry.ContentBean> simpleList = new ArrayList<>();
    private List<MyIncenseEntry> incenseList = new ArrayList<MyIncenseEntry>();
    private IncenseListEntry mIncenseListEntry;
    private int current = 1;
    private String type;
    private String shopType;
    private ImageView image;

    private String action;
    private String shopId;
    private String priceId;
    private String cid;
    private TempleDialog mCommonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incense_layout);
        initView();
        initListener();
        loadData();
    }

    private void initView() {
        // "type" is sent only as cattype in postData. "shopType" must be present, because equals
        // is called on it. Values other than "1" to "3" leave the default title and image.
        type = getIntent().getStringExtra("type");
        shopType = getIntent().getStringExtra("shopType");
        // A single dialog is created and reused for every item, with this activity as its listener
        // for onSure.
        mCommonDialog = new TempleDialog(this);
        mCommonDialog.setCommonDialogLisTener(this);
        gridView = (GridViewCannotScroll) findViewById(R.id.gridView);
        // The adapter starts with the empty simpleList. onResponse replaces the field and passes
        // the same list to setCount, so grid positions index simpleList.
        mTempleIncenseAdapter = new TempleIncenseAdapter(this, simpleList);
        gridView.setAdapter(mTempleIncenseAdapter);
        image = (ImageView) findViewById(R.id.image);
        if (shopType.equals("1")) {
            setTitle("供香");
            image.setImageResource(R.drawable.bg_incense);
        } else if (shopType.equals("2")) {
            setTitle("供花");
            image.setImageResource(R.drawable.bg_flower);
        } else if (shopType.equals("3")) {
            setTitle("供果");
            image.setImageResource(R.drawable.bg_fruit);
        }

    }

    private void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showTempleDialog(position);
            }
        });
    }

    private void showTempleDialog(int position) {
        // The shop id, price id and cid are kept in fields because onSure calls postData later,
        // which reads them. Only the first price category is used.
        shopId = simpleList.get(position).getId();
        String shopName = simpleList.get(position).getShop_name();
        String duration = simpleList.get(position).getCat().get(0).getDuration();
        String desc = simpleList.get(position).getDesc();
        String img = simpleList.get(position).getDetail_img();
        String price = simpleList.get(position).getCat().get(0).getPrice();
        priceId = simpleList.get(position).getCat().get(0).getId();
        cid = simpleList.get(position).getCid();
        desc.trim();
        // "1" makes onSure post the purchase rather than open the recharge screen.
        action = "1";
        // The wording depends on shopType. With duration "30" and price "10", the button reads
        // "10天玉" and the message gives the 30 minute time and asks to confirm spending 10.
        if (shopType.equals("1")) {
            mCommonDialog.setData(img,
                    shopName + "烧香时间" + duration + "分钟\n\n"
                            + "您确定花费" + price + "天玉完成购买吗？", price + "天玉", mUserSharedper.isVip());
        } else if (shopType.equals("2")) {
            mCommonDialog.setData(img,
                    shopName + "供花时间" + duration + "分钟\n\n"
                            + "您确定花费" + price + "天玉完成购买吗？", price + "天玉", mUserSharedper.isVip());
        } else if (shopType.equals("3")) {
            mCommonDialog.setData(img,
                    shopName + "供果时间" + duration + "分钟\n\n"
                            + "您确定花费" + price + "天玉完成购买吗？", price + "天玉", mUserSharedper.isVip());
        }

        mCommonDialog.showDialog();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        // The list request reuses shopType as its type, tagged 0.
        param.put("type", shopType);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlShoplist,
                param, 0), this);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResponse(String result, Call call, Response response,
                           NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            // Tag 0 replaces the list. Tag 1 is a successful purchase, which reports INCENSERESULT
            // to the caller with an empty intent.
            if (packageParams.getmTag() == 0) {
                mIncenseListEntry = JsonUtil.fromJson(result, IncenseListEntry.class);
                simpleList = mIncenseListEntry.getContent();
                mTempleIncenseAdapter.setCount(this, simpleList);
            }
            if (packageParams.getmTag() == 1) {
                Intent intent = new Intent();
                setResult(TempleActivity.INCENSERESULT, intent);
                finish();
            }
        }
    }

    @Override
    public void onIncenseOnclick(int position, String tag) {
        // The adapter passes the index as a string. It must parse as an integer, or valueOf throws
        // NumberFormatException, and it must be a valid simpleList position.
        int index = Integer.valueOf(tag);
        showTempleDialog(index);
    }

    @Override
    public void onSure(int type) {
        mCommonDialog.dismiss();
        if (type==1){
            if (action.equals("1")){
                postData();
            }else{
                Intent intent = new Intent(this,RechargeActivity.class);
                startActivity(intent);
            }
        }
    }

    private void postData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // These values come from the most recent showTempleDialog call, so they match the item the
        // confirmed dialog was showing.
        param.put("priceid", priceId);
        param.put("shopid", shopId);
        param.put("cattype", type);
        param.put("cid", cid);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlBurn, param, 1), this);
    }
}
