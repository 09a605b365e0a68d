/*
 * Shows one temple hall for the cattype in the "type" extra. It has three offering slots,
 * pray/fulfil and repent buttons, ranking and circle links, and a list of blessing lamps. Three
 * request tags share onResponse: 0 loads the hall details and fills the slots and button labels, 1
 * loads the lamp list, and 2 blesses the lamp held in mBlessBean. Offering and pray screens report
 * back through result codes and trigger reloads. A registered broadcast receiver reloads the hall,
 * and it has to be unregistered in onDestroy.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.LampRankEntry;
import com.app.tianqi.zwtj.models.TempleEntry;
import com.app.tianqi.zwtj.ui.adapters.LampMeAdapter;
import com.app.tianqi.zwtj.ui.dialogs.LampDialog;
import com.app.tianqi.zwtj.ui.widgets.ListViewCannotScroll;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 一座殿堂（"type" 为殿堂的 cattype，"6" 是供灯殿）：供香、供花、供果，祈福 / 还愿，忏悔，排行榜，结缘圈，
 * 以及殿中的祈福灯（点开看愿文、可祝福）。请求：0 殿堂，1 祈福灯列表，2 祝福。
 */
public class TempleActivity extends BaseTempleActivity implements View.OnClickListener {
    /**
     * CliffordActivity 返回时的结果码（"index"：祈福后 "2"，忏悔后 "3"，返回或关掉祈福成功的提示时 "1"），都重新加载
     */
    public static final int CLIFFORFRESULT = 101;
    /**
     * TempleIncenseActivity 供奉成功后的结果码
     */
    public static final int INCENSERESULT = 102;

    /**
     * Read from the intent in iniData. It is sent as "type" or "cattype" in every request and
     * passed on to every child screen.
     */
    private String type;
    private TempleEntry mEntry;
    /**
     * Starts as an empty entry so the first adapter and the click listener have an object before
     * any lamp response arrives.
     */
    private LampRankEntry mLampEntry = new LampRankEntry();
    private ListViewCannotScroll lamp_listview;
    private LampDialog mLampDialog;
    /**
     * 正在祝福的灯，祝福成功后用它刷新弹框里的祝福数
     */
    private LampRankEntry.ContentBean mBlessBean;
    private TempleRefreshReceiver mRefreshReceiver;

    /**
     * Three arrays in step, indexed by offering slot 0 to 2. Server offer type "1" to "3" maps to
     * these indexes.
     */
    private int[] mOfferImageIds = {R.id.offer_image1, R.id.offer_image2, R.id.offer_image3};
    private int[] mOfferTextIds = {R.id.offer_text1, R.id.offer_text2, R.id.offer_text3};
    private String[] mOfferNames = {"供香", "供花", "供果"};

    @Override
    protected void iniData() {
        super.iniData();
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_temple_layout);
        setTitle("寺庙");
        findViewById(R.id.offer_line1).setOnClickListener(this);
        findViewById(R.id.offer_line2).setOnClickListener(this);
        findViewById(R.id.offer_line3).setOnClickListener(this);
        findViewById(R.id.pray_text).setOnClickListener(this);
        findViewById(R.id.repent_text).setOnClickListener(this);
        findViewById(R.id.rank_text).setOnClickListener(this);
        findViewById(R.id.kechien_text).setOnClickListener(this);

        lamp_listview = (ListViewCannotScroll) findViewById(R.id.lamp_listview);
        lamp_listview.setAdapter(new LampMeAdapter(mLampEntry, this));
        lamp_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field at click time, so after a tag-1 response swaps in a new entry,
                // positions index the new content.
                showLampDialog(mLampEntry.getContent().get(position));
            }
        });

        mLampDialog = new LampDialog(this);
        mLampDialog.setCommonDialogLisTener(new LampDialog.CommonDialogLisTener() {
            @Override
            public void onSure(int type) {
                // Type 2 is the dialog's bless action. Any other type only dismisses it.
                if (type == 2) {
                    postBless();
                } else {
                    mLampDialog.dismiss();
                }
            }
        });

        // Registered here and unregistered in onDestroy. The pair must stay together or the
        // receiver outlives the activity.
        mRefreshReceiver = new TempleRefreshReceiver();
        // CliffordActivity 还愿成功后发出，祈福状态变了
        registerReceiver(mRefreshReceiver, new IntentFilter("temple_refresh"));

        // 四座殿堂各有背景音乐，供灯殿用 4。殿堂没有音乐开关，别处关掉的音乐（静态的 isPlay）不带进来
        isPlay = true;
        // Halls "1" to "4" use music indexes 0 to 3, for example type "3" gives iniBgm(2). The
        // lamp hall "6" uses 4, and any other type starts no music here.
        if (StrUtil.isSame(type, "1", "2", "3", "4")) {
            iniBgm(StrUtil.nullToInt(type) - 1);
        } else if ("6".equals(type)) {
            iniBgm(4);
        }
        // Both requests go out together, and only loadData shows the load dialog. Each response
        // calls hideLoadDialog whichever request it answers.
        loadData();
        loadLampData();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("type", type);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlTempledetail, param, 0), this);
    }

    private void loadLampData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("cattype", type);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlWishlist, param, 1), this);
    }

    private void showLampDialog(LampRankEntry.ContentBean bean) {
        // Saved so the tag-2 response can raise this lamp's count in the open dialog.
        mBlessBean = bean;
        mLampDialog.setData(bean.getHeadicon(), StrUtil.nullToStr(bean.getUsername()), StrUtil.nullToStr(bean.getAdd_time()),
                StrUtil.nullToStr(bean.getWish_desc()), "已收到" + StrUtil.nullToStr(bean.getWish_count()) + "人祝福",
                bean.getShop_img(), StrUtil.nullToStr(bean.getIsbless()));
        mLampDialog.showDialog();
    }

    private void postBless() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // Only reached from the dialog's bless action, so mBlessBean has been set by
        // showLampDialog.
        param.put("id", mBlessBean.getId());
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlWishbless, param, 2), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offer_line1:
                toIncense("1");
                break;
            case R.id.offer_line2:
                toIncense("2");
                break;
            case R.id.offer_line3:
                toIncense("3");
                break;
            case R.id.pray_text:
                // mEntry is read here, and the pray and repent buttons are enabled only in
                // showTemple, after a successful tag-0 response.
                toClifford("1", mEntry.getContent().getStatus(), mEntry.getContent().getDesc());
                break;
            case R.id.repent_text:
                // Repent uses info "2" and the separate cstatus/cdesc pair. Pray uses status/desc.
                toClifford("2", mEntry.getContent().getCstatus(), mEntry.getContent().getCdesc());
                break;
            case R.id.rank_text: {
                Intent intent = new Intent(this, TempleRankActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            }
            case R.id.kechien_text:
                skipActivity(KechienCircleActivity.class);
                break;
            default:
                break;
        }
    }

    private void toIncense(String shopType) {
        Intent intent = new Intent(this, TempleIncenseActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("shopType", shopType);
        // Both child screens use request code 0. onActivityResult tells them apart by resultCode
        // alone.
        startActivityForResult(intent, 0);
    }

    /**
     * 殿堂加载成功后才能点（按钮在那之前不可点）
     */
    private void toClifford(String info, String status, String desc) {
        Intent intent = new Intent(this, CliffordActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("type", type);
        intent.putExtra("status", status);
        intent.putExtra("desc", desc);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An offering changes only the hall's slots, so only the hall is reloaded.
        if (resultCode == INCENSERESULT) {
            showShortToast("供奉成功");
            loadData();
        } else if (resultCode == CLIFFORFRESULT) {
            // 关掉祈福成功的提示也回 "1"，那时愿已许下，所以不看 index
            loadData();
            loadLampData();
        }
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            // Assigned even when parsing fails. showTemple only runs when both mEntry and its
            // content exist.
            mEntry = JsonUtil.fromJson(result, TempleEntry.class);
            if (mEntry != null && mEntry.getContent() != null) {
                showTemple(mEntry.getContent());
            }
        } else if (packageParams.getmTag() == 1) {
            LampRankEntry entry = JsonUtil.fromJson(result, LampRankEntry.class);
            if (entry != null) {
                mLampEntry = entry;
                // A new adapter is set because LampMeAdapter was built around the old entry
                // object, and a notify would keep showing it.
                lamp_listview.setAdapter(new LampMeAdapter(mLampEntry, this));
                // A null or empty content list shows the empty text. The list view is left visible
                // either way.
                boolean empty = mLampEntry.getContent() == null || mLampEntry.getContent().isEmpty();
                findViewById(R.id.lamp_empty_text).setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        } else if (packageParams.getmTag() == 2) {
            // For example wish_count "7" shows "已收到8人祝福" at once. The lamp list reload then brings
            // in the server's counts.
            int count = StrUtil.nullToInt(mBlessBean.getWish_count()) + 1;
            mLampDialog.setIsbless("1", "已收到" + count + "人祝福");
            loadLampData();
        }
    }

    private void showTemple(TempleEntry.ContentBean content) {
        setTitle(StrUtil.nullToStr(content.getName()));
        ImageLoadUtil.loadImg(this, content.getImg_url(), (ImageView) findViewById(R.id.temple_image));
        // 祈福：status "1" 可写新的心愿，否则是待还的愿
        setTv(R.id.pray_text, StrUtil.nullToStr(content.getStatus()).equals("1") ? "祈福" : "还愿");
        // Same rule as prayer: cstatus "1" offers a new repentance, any other value shows the
        // user's own.
        setTv(R.id.repent_text, StrUtil.nullToStr(content.getCstatus()).equals("1") ? "忏悔" : "我的忏悔");
        findViewById(R.id.pray_text).setEnabled(true);
        findViewById(R.id.repent_text).setEnabled(true);

        // 没在供奉的格子显示“供香 / 供花 / 供果”
        for (int i = 0; i < mOfferTextIds.length; i++) {
            setTv(mOfferTextIds[i], mOfferNames[i]);
            ((ImageView) findViewById(mOfferImageIds[i])).setImageDrawable(null);
        }
        if (content.getOffer() != null) {
            for (TempleEntry.ContentBean.OfferBean offer : content.getOffer()) {
                // Offer type "2" gives index 1, the second slot. Types that give an index outside
                // 0 to 2 are skipped.
                int i = StrUtil.nullToInt(offer.getType()) - 1;
                if (i >= 0 && i < mOfferTextIds.length) {
                    // Two-line label, for example a shop name, then "剩余30分钟" for remain "30".
                    setTv(mOfferTextIds[i], StrUtil.nullToStr(offer.getShop_name()) + "\n剩余" + StrUtil.nullToStr(offer.getRemain()) + "分钟");
                    ImageLoadUtil.loadImg(this, offer.getShop_img(), (ImageView) findViewById(mOfferImageIds[i]));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the register call in iniView.
        unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    class TempleRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only the hall details, not the lamp list.
            loadData();
        }
    }
}
