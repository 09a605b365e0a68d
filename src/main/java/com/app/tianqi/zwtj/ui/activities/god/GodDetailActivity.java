/*
 * Shows one teacher's detail page: a profile header with follow button and online status, then one
 * list that tabs switch among paged services, paged paid voice answers and a question form. Every
 * request goes through mNetUtil with a numeric tag, and onResponse branches on that tag to refill
 * mData, redraw the header, or carry a purchase on into a dialog, the payment screen or a RongIM
 * private chat. All tabs share mData and mPageIndex, so each tab switch or reload starts again
 * from page 0. The "id" extra must be present, and follow and chat features depend on mEntry and
 * mMabean, which only a service-list response sets.
 */
package com.app.tianqi.zwtj.ui.activities.god;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.im.ImUtil;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.BuyGodServiceEntry;
import com.app.tianqi.zwtj.models.CustomGodEntry;
import com.app.tianqi.zwtj.models.GodDetailQuesCheckEntry;
import com.app.tianqi.zwtj.models.GodServiceslEntry;
import com.app.tianqi.zwtj.models.GodVoicelEntry;
import com.app.tianqi.zwtj.models.MasterQuestionEntry;
import com.app.tianqi.zwtj.ui.activities.common.ChoosePayWayActivity;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.adapters.GodAdapter;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.CustomDialog;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.ui.widgets.CustomTablayout;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.OnDownUpListener;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.PullToRefreshHelper;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.OnlineVoicePlayer;
import com.app.tianqi.zwtj.utils.StrUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GodDetailActivity extends BaseActivity implements View.OnClickListener {

    private PtrClassicFrameLayout mPtrFrame = null;
    private ListView mListView = null;
    private View mBottomView = null;
    private PullToRefreshHelper mPullToRefreshHelper = null;
    private View mHeadeView = null;
    private CustomTablayout mTablayout = null;
    private GodAdapter mAdapter = null;
    /**
     * Rows of the current tab only; each CustomGodEntry carries a service, a voice or the question
     * form, and a list position maps to it after subtracting the header views.
     */
    private List<CustomGodEntry> mData = null;
    /**
     * Next page to request for the paged tabs; every reload sets it to 0 first, and onResponse
     * advances it when a page adds rows.
     */
    private int mPageIndex = 0;
    /**
     * Request type per tab position: position 0 asks for type "1" (services) and position 1 for
     * type "3" (voices); every use here first excludes position 2, which has no paged list.
     */
    String[] Types = {"1", "3"};
    /**
     * Lock held by onVoiceListener while it reads and updates the tap time and the player fields.
     */
    private Object object = new Object();
    private String mGodId = null;
    /**
     * Time in milliseconds of the last accepted voice tap, used for the one-second debounce.
     */
    long time = 0;
    /**
     * Icon, animation and player of the voice row now playing; onVoiceListener and stopVoice reset
     * these together.
     */
    private ImageView mVoiceIV = null;
    private OnlineVoicePlayer mPlayer = null;
    private AnimationDrawable mDrawable = null;

    /**
     * Ask button kept between onAskListener and the tag-9 response, which reads its id and tag to
     * find the question text box.
     */
    private View mQuesView = null;
    /**
     * Empty-state view inside the second list header, shown when a paged tab returns no rows at
     * all.
     */
    private View mEmptyView = null;

    private ImageView mFllowIv = null;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_god_detail);
        setTitle("老师详情");
        // The right title text is routed through onClick, which opens the rules page in a web
        // view.
        mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv1().setText("规则说明");
        mTitleHelper.getmRightTv1().setOnClickListener(this);
        mData = new ArrayList<>();
        mAdapter = new GodAdapter(mData, this);
        mTablayout = (CustomTablayout) findViewById(R.id.tablayout);
        // Labels go in as one comma-joined string; this class treats positions 0, 1 and 2 as
        // services, voices and questions.
        mTablayout.IniTab("服务项目" + "," + "" + "," + "偷偷听" + "," + "" + "," + "提问");
        // The floating bar stays hidden until the scroll listener sees the banner header leave the
        // screen.
        mTablayout.setVisibility(View.GONE);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        mBottomView = findViewById(R.id.bottom_view);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mListView = (ListView) findViewById(R.id.listview);
        // Pull-down restarts at page 0 and pull-up requests mPageIndex; on the question tab
        // (position 2) a pull-down only ends the refresh animation and a pull-up does nothing,
        // since that tab has no paged list.
        mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame, new OnDownUpListener() {
            @Override
            public void onDown() {
                mPageIndex = 0;
                if (mTablayout.getSelectIndex() == 2) {
                    mPullToRefreshHelper.refreshComplete();
                } else {
                    loadData(mPageIndex, Types[mTablayout.getSelectIndex()]);
                }
            }

            @Override
            public void onUp() {
                if (mTablayout.getSelectIndex() != 2) {
                    loadData(mPageIndex, Types[mTablayout.getSelectIndex()]);
                }
            }
        });
        // mHeadeView holds the banner with profile and follow icon; the second inflated view holds
        // the inner tab bar and the empty view.
        mHeadeView = LayoutInflater.from(this).inflate(R.layout.layout_god_detail_header, null);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_god_detail_header1, null);
        View rly = mHeadeView.findViewById(R.id.rly);
        // header banner keeps a 1125:450 aspect ratio at full window width
        ViewGroup.LayoutParams params = rly.getLayoutParams();
        params.width = DipUtil.getWindowWidth(this);
        // Multiplying before dividing keeps precision: a 1080-pixel window gives 1080 * 450 / 1125
        // = 432 pixels high.
        params.height = params.width * 450 / 1125;
        rly.setLayoutParams(params);

        mFllowIv = (ImageView) mHeadeView.findViewById(R.id.iv_fllow);
        mEmptyView = view.findViewById(R.id.empty_view);
        mFllowIv.setOnClickListener(this);

        // A second tab layout sits inside the list header; mTablayout floats over the list once the
        // header has scrolled away. CusTabSelectedListener keeps the two on the same position.
        mTablayoutHeader = (CustomTablayout) view.findViewById(R.id.tablayout);
        mTablayoutHeader.IniTab("服务项目" + "," + "" + "," + "偷偷听" + "," + "" + "," + "提问");

        // Headers are added before setAdapter, which older Android versions require; with both
        // added, getHeaderViewsCount() is 2 and list positions are offset by it.
        mListView.addHeaderView(mHeadeView);
        mListView.addHeaderView(view);
        mListView.setAdapter(mAdapter);
        // The first tab shows services, which are paged, so load-more starts enabled.
        mPullToRefreshHelper.showMore(true);
        mPullToRefreshHelper.setMore(true);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating tab bar shows once the banner has scrolled out of view, so the tabs
                // stay at hand.
                if (firstVisibleItem >= 1) {
                    mTablayout.setVisibility(View.VISIBLE);
                } else {
                    mTablayout.setVisibility(View.INVISIBLE);
                }

            }
        });
        // Each bar gets its own listener instance; CusTabSelectedListener mirrors a selection onto
        // the other bar before loading.
        mTablayoutHeader.setOnCusTabChangeListener(new CusTabSelectedListener());
        mTablayout.setOnCusTabChangeListener(new CusTabSelectedListener());
        // The loading dialog stays up until the first response, since onResponse hides it for
        // every tag.
        showLoadDialog();
        // Only service rows react: the position minus the headers must fall inside mData and the
        // floating bar must be on position 0. A row with order status "1" or "2" opens chat; any
        // other row becomes the single selected one.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (mTablayout.getSelectIndex() != 3&&position - mListView.getHeaderViewsCount() >= 0&& position - mListView.getHeaderViewsCount() < mData.size()) {
                    final CustomGodEntry entry=mData.get(position - mListView.getHeaderViewsCount());
                    if (mTablayout.getSelectIndex() == 0) {
                        if(entry.getServiceslEntry().getOrderstatus().equals("1")||entry.getServiceslEntry().getOrderstatus().equals("2")){
                            // The user's own avatar, name and uid are registered with the IM layer
                            // before a chat is opened.
                            ImUtil.setUserInfo(mUserSharedper.getString("headicon",""),mUserSharedper.getString("username",""),mUserSharedper.getUid());
                            // The chat target id is "master" plus the row's mid, and the title
                            // comes from mMabean, which the service-list response sets.
                            RongIM.getInstance().startConversation(GodDetailActivity.this, Conversation.ConversationType.PRIVATE, "master" + entry.getServiceslEntry().getMid(), mMabean.getName());
                            return;
                        }

                        // Marks the tapped row "3" and resets any earlier "3" to "0", so at most
                        // one row holds "3"; onDoneListener buys the row found with "3".
                        for (int i = 0; i < mData.size(); i++) {
                            CustomGodEntry entryTemp = mData.get(i);
                            if (entryTemp.getServiceslEntry().getCid()==entry.getServiceslEntry().getCid()) {
                                entryTemp.getServiceslEntry().setOrderstatus("3");
                                mData.set(i, entryTemp);
                            } else if (entryTemp.getServiceslEntry().getOrderstatus().equals("3")){
                                entryTemp.getServiceslEntry().setOrderstatus("0");
                                mData.set(i, entryTemp);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTablayout.getSelectIndex() == 0) {
            mPageIndex = 0;
            loadData(mPageIndex, Types[mTablayout.getSelectIndex()]);
        }
    }

    @Override
    protected void iniData() {
        super.iniData();
        // Teacher id, sent as mid or masterid in the requests; without it the screen finishes.
        mGodId = getIntent().getStringExtra("id");
        if (StrUtil.isEmpty(mGodId)) {
            finish();
        }
    }

    /**
     * Service picked in onDoneListener, kept so the tag-7 response can reuse its cid, price and
     * name for a resend or the payment screen.
     */
    private GodServiceslEntry.ContentBean.CatelistBean mServicesInfo = null;

    /**
     * Returns the first row whose order status is "3". It returns null when mData is null, when no
     * row is marked, or as soon as a row without a service entry is met, so on voice or question
     * rows the result is null.
     */
    private CustomGodEntry getSelectService() {
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                CustomGodEntry entry = mData.get(i);
                if (entry.getServiceslEntry() == null) {
                    return null;
                }
                if (entry.getServiceslEntry().getOrderstatus().equals("3")) {
                    return entry;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right1:
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("title", "规则说明");
                intent.putExtra("url", Config.Url.UrlH5_Desguize);
                startActivity(intent);
                break;
            // Follow needs login and a loaded mEntry; without mEntry the tap is ignored.
            case R.id.iv_fllow:
                if (!isLogin()) {
                    showLoginDialog();
                } else if (mEntry != null) {
                    // Waits for mEntry, set by a service-list response. Attention "1"
                    // means already followed: unfollowing ("2") needs confirmation, while
                    // following ("1") is sent at once.
                    if (mEntry.getContent().getAttention().equals("1")) {
                        // In this dialog, button type 1 confirms and sends the unfollow request.
                        final BuyDialog dialog = new BuyDialog(this);
                        dialog.setVipDescVisible(false);
                        dialog.setContent("您确定要取消关注" + mMabean.getName() + "老师吗?取消后，您将不再是TA的粉丝.");
                        dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                            @Override
                            public void onClick(int type) {
                                if (type == 1) {
                                    loadData("2");
                                }
                            }
                        });
                        dialog.showDialog();
                    } else {
                        loadData("1");
                    }
                }
                break;
        }
    }

    /**
     * Layout click handler for the public-question toggle: flips the view's selection and stores
     * "1" or "2" on row 0, which is the question-form row that the tag-3 response places alone in
     * mData.
     */
    public void onCheckListener(View view) {
        view.setSelected(!view.isSelected());
        mData.get(0).setIsOpen(view.isSelected() ? "1" : "2");// 问题行重新绑定时按此勾选
    }

    /**
     * Asking first checks the user's question coupon; the tag-9 response then validates the form
     * and offers payment or the coupon, reading the button kept in mQuesView.
     */
    public void onAskListener(View view) {
        if (!isLogin()) {
            showLoginDialog();
        } else {
            mQuesView = view;
            loadDataCheckQues();
        }
    }

    /**
     * Buy button of the service tab: it needs a row marked "3" by an item tap, otherwise a toast
     * asks the user to choose one.
     */
    public void onDoneListener(View v) {
        if (!isLogin()) {
            showLoginDialog();
        } else {
            if (mTablayout.getSelectIndex() == 0) {
                CustomGodEntry entry = getSelectService();
                if (entry == null) {
                    showShortToast("请选择一个服务");
                } else {
                    mServicesInfo = entry.getServiceslEntry();
                    BuyDialog dialog = new BuyDialog(this);
                    // currency_type "1" and any other value only change the price wording of the
                    // dialog; the request sent on confirm is the same.
                    if (mServicesInfo.getCurrency_type().equals("1")) {
                        dialog.setContent("是否花费" + mServicesInfo.getPrice() + "人民币购买" + mServicesInfo.getName());
                    } else {
                        dialog.setContent("是否花费" + mServicesInfo.getPrice() + "天玉购买" + mServicesInfo.getName());
                    }
                    dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                        @Override
                        public void onClick(int type) {
                            if (type == 1) {
                                // Service purchase: type "1", the service cid, status "2" on this
                                // first attempt, and an empty listen id.
                                loadDataBuy("1", mServicesInfo.getCid(), mGodId, "2", "");
                            }
                        }
                    });
                    dialog.showDialog();
                }
            }
        }
    }

    /**
     * Layout click handler for a voice row: after login it plays, stops or offers to buy the voice
     * at the row index in the view's tag.
     */
    public void onVoiceListener(View v) {
        synchronized (object) {
            if (!isLogin()) {
                showLoginDialog();
            } else {
                long timeTemp = System.currentTimeMillis();
                // ignore taps that come within one second of the previous one
                if (timeTemp - time >= 1000) {
                    time = timeTemp;
                    if (mTablayout.getSelectIndex() == 1) {
                        // The tag holds the row index into mData; the range check guards a tag
                        // left over from before a reload.
                        int index = (int) v.getTag();
                        if (index >= 0 && index < mData.size()) {
                            final GodVoicelEntry.ContentBean.CatelistBean entry = mData.get(index).getVoicelEntry();
                            if (entry != null) {
                                // An empty audio_url means the voice is not bought yet, so a
                                // purchase dialog is shown instead of playing; confirming sends
                                // type "2" with the voice id as lis_id.
                                if (StrUtil.isEmpty(entry.getAudio_url())) {
                                    BuyDialog dialog = new BuyDialog(this);
                                    dialog.setContent("是否花费" + entry.getPrice() + "天玉购买");
                                    dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                                        @Override
                                        public void onClick(int type) {
                                            if (type == 1) {
                                                loadDataBuy("2", entry.getCid(), mGodId, "2", entry.getId());
                                            }
                                        }
                                    });
                                    dialog.showDialog();
                                } else {
                                    // Any earlier playback is stopped and its icon and animation
                                    // reset before the new tap is handled.
                                    if (mPlayer != null) {
                                        if (mPlayer.isPlaying()) {
                                            mPlayer.stop();
                                        }
                                        if (mVoiceIV != null) {
                                            mVoiceIV.setImageResource(R.drawable.anim_master_voice);
                                        }
                                        if (mDrawable != null) {
                                            mDrawable.stop();
                                            mDrawable = null;
                                        }
                                        // Tapping the row whose URL is playing only stops it, so a
                                        // second tap on the same voice works as a pause button.
                                        if (mPlayer.getUrl().equals(Config.App.HttpResourceRoot + entry.getAudio_url())) {
                                            mPlayer = null;
                                            return;
                                        }
                                        mPlayer = null;
                                    }

                                    // Reports a listen to the server. The tag-6 response reloads
                                    // the list from page 0, so the shown counts are refreshed.
                                    loadDataVoice(StrUtil.nullToStr(entry.getId()));
                                    // v must be the row's RelativeLayout holding iv_voice_anim,
                                    // and that image's drawable must be an AnimationDrawable, or
                                    // the casts throw.
                                    RelativeLayout voicerly = (RelativeLayout) v;
                                    mVoiceIV = (ImageView) voicerly.findViewById(R.id.iv_voice_anim);
                                    mDrawable = (AnimationDrawable) mVoiceIV.getDrawable();
                                    mDrawable.start();
                                    if (mPlayer == null) {
                                        mPlayer = new OnlineVoicePlayer();
                                        // On any result the icon is reset and the player dropped,
                                        // so the next tap builds a new one; only type 0 also stops
                                        // the animation.
                                        mPlayer.setOnVoiceListener(new OnlineVoicePlayer.onVoiceListener() {
                                            @Override
                                            public void onResult(int type) {
                                                if (type == 0 && mDrawable != null) {
                                                    mDrawable.stop();
                                                }
                                                if (mVoiceIV != null) {
                                                    mVoiceIV.setImageResource(R.drawable.anim_master_voice);
                                                }
                                                mPlayer = null;
                                            }
                                        });
                                    }
                                    // The URL is HttpResourceRoot plus the relative audio path,
                                    // the same string compared above when detecting a repeated
                                    // tap.
                                    mPlayer.playUrl(Config.App.HttpResourceRoot + entry.getAudio_url());

                                }
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback is not kept across pause; stopVoice silences it and resets the icon.
        stopVoice();
    }

    /**
     * Stops and drops the player, stops the animation and restores the static icon; tab switches
     * also call it.
     */
    private void stopVoice() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
        }
        if (mDrawable != null) {
            mDrawable.stop();
        }
        if (mVoiceIV != null) {
            mVoiceIV.setImageResource(R.drawable.anim_master_voice);
        }
    }

    /**
     * Share needs login and sends the teacher H5 page with share type "12".
     */
    public void onShareListener(View v) {
        if (!isLogin()) {
            showLoginDialog();
        } else {
            String url = NetHelper.getH5Url("teacher.html");
            ShareDialog dialog1 = new ShareDialog(this);
            dialog1.setShareType("12");
            dialog1.setShareContent("最专业的老师给你最专业的风水命理在线疑惑解答", "无须到现场，都能完成咨询、测算等命理服务！", url);
            dialog1.showDialog();
        }
    }

    private CustomTablayout mTablayoutHeader = null;

    /**
     * Paged list request, tag 0; onResponse reads "current" and "type" back from these params to
     * tell the page and the list kind.
     */
    private void loadData(int page, String type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("mid", mGodId);
        param.put("type", type);
        param.put("current", page + "");
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlMasterinfo, param, 0), this);
    }

    /**
     * Coupon check, tag 9, sent with no parameters.
     */
    private void loadDataCheckQues() {
        HashMap<String, String> param = new HashMap<>();
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlCheckquestion, param, 9), this);
    }

    /**
     * Question paid with a coupon, tag 10; the price goes under the key shown, the same key
     * loadDataBuyQ uses.
     */
    private void loadDataQuesUseKa(String problem, String cid, String masterid, String service_id, String is_open, String price, String coupon_id) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("cid", cid);
        param.put("masterid", masterid);
        param.put("problem", problem);
        param.put("service_id", service_id);
        param.put("is_open", is_open);
        param.put("coupon_id", coupon_id);
        param.put("type", "3");
        param.put("temp321654987price", price);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlUsequestioncoupon, param, 10), this);
    }

    /**
     * Listen report, tag 6; its response reloads the current paged tab.
     */
    private void loadDataVoice(String id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAddlistennum, param, 6), this);
    }

    /**
     * Purchase, tag 7: type "1" is a service and "2" a voice; status "2" is the first attempt and
     * "1" the resend after the server's description dialog.
     */
    private void loadDataBuy(String type, String cid, String masterid, String status, String lis_id) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("cid", cid);
        param.put("masterid", masterid);
        param.put("status", status);
        param.put("type", type);
        param.put("lis_id", lis_id);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlBuyservice, param, 7), this);
    }

    /**
     * Question purchase, tag 8; the tag-8 response reads the price back from these params for the
     * payment screen.
     */
    private void loadDataBuyQ(String problem, String cid, String masterid, String service_id, String is_open, String price) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("cid", cid);
        param.put("masterid", masterid);
        param.put("problem", problem);
        param.put("service_id", service_id);
        param.put("is_open", is_open);
        param.put("temp321654987price", price);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlBuyquestion, param, 8), this);
    }

    /**
     * Follow ("1") or unfollow ("2"), tag 1; the response stores this type as the new attention
     * flag.
     */
    private void loadData(String type) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("masterid", mGodId);
        param.put("type", type);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlArrentionactive, param, 1), this);
    }

    /**
     * Question-form request, tag 3; its response replaces mData with one form row.
     */
    private void loadDataQuestion() {
        HashMap<String, String> param = new HashMap<>();
        param.put("mid", mGodId);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlMasterQuestion, param, 3), this);
    }

    /**
     * Latest service-list response, holding the attention flag used by the follow icon; null until
     * the first type-1 page arrives.
     */
    GodServiceslEntry mEntry = null;

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        mPullToRefreshHelper.refreshComplete();

        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            int index = StrUtil.nullToInt(packageParams.getParams().get("current"));
            int type = StrUtil.nullToInt(packageParams.getParams().get("type"));
            // Drops a page older than the current one. Example: mPageIndex is 2 when a late page-1
            // reply arrives; 1 < 2, so it is ignored.
            if (index < mPageIndex) {
                return;
            }
            // Page 0 replaces the rows, later pages append to them.
            if (index == 0) {
                mData.clear();
            }
            if (type == 1) {
                mEntry = JsonUtil.fromJson(result, GodServiceslEntry.class);
                if (mEntry == null || mEntry.getContent() == null || mEntry.getContent().getCatelist() == null) {
                    return;
                }
                for (int i = 0; i < mEntry.getContent().getCatelist().size(); i++) {
                    CustomGodEntry entry1 = new CustomGodEntry(type);
                    entry1.setServiceslEntry(mEntry.getContent().getCatelist().get(i));
                    mData.add(entry1);
                }
                // An empty page turns load-more off; any rows turn it back on.
                if (mEntry.getContent().getCatelist().size() == 0) {
                    mPullToRefreshHelper.setMore(false);
                } else {
                    mPullToRefreshHelper.setMore(true);
                }
                // mPageIndex advances only while mData has rows. Example: page 0 brings 5
                // services, so mData has 5 and the next pull-up asks for current=1.
                if (mData.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mPullToRefreshHelper.showMore(false);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mPullToRefreshHelper.showMore(true);
                    mPageIndex++;
                }

                // The header is filled only when masterinfo is present, so mMabean keeps the last
                // non-null value used by chats and dialogs.
                mMabean = mEntry.getContent().getMasterinfo();
                if (mMabean == null) {
                    return;
                }
                // The teacher's avatar and name are registered with the IM layer under this
                // teacher id.
                ImUtil.setUserInfoMaster(mMabean.getHeadericon(),mMabean.getName(),mGodId);
                iniHeaderUI();
            } else if (type == 3) {
                GodVoicelEntry entry = JsonUtil.fromJson(result, GodVoicelEntry.class);
                if (entry == null || entry.getContent() == null || entry.getContent().getCatelist() == null) {
                    return;
                }
                if (entry.getContent().getCatelist().size() == 0) {
                    mPullToRefreshHelper.setMore(false);
                } else {
                    mPageIndex++;
                }
                for (int i = 0; i < entry.getContent().getCatelist().size(); i++) {
                    CustomGodEntry entry1 = new CustomGodEntry(type);
                    entry1.setVoicelEntry(entry.getContent().getCatelist().get(i));
                    mData.add(entry1);
                }
                if (mData.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mPullToRefreshHelper.showMore(false);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mPullToRefreshHelper.showMore(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (packageParams.getmTag() == 1) {
            // The requested type becomes the attention flag; mEntry is set here because the follow
            // click is ignored without it.
            mEntry.getContent().setAttention(packageParams.getParams().get("type"));
            if (packageParams.getParams().get("type").equals("1")) {
                mFllowIv.setImageResource(R.drawable.master_cancel);

                // The welcome dialog is skipped if the screen is already closing.
                if (!isFinishing()) {
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.setDialogBack(R.drawable.round_white_big);
                    dialog.setContent("恭喜您，您已经成为" + mMabean.getName() + "老师的粉丝！每人只能关注一位老师，可取消关注！");
                    dialog.setLeftBtnGone();
                    dialog.showDialog();
                }

            } else {
                mFllowIv.setImageResource(R.drawable.master_concern);
            }
        } else if (packageParams.getmTag() == 3) {
            // The question form becomes the only row, and the server's description is passed to
            // the adapter as the question title.
            MasterQuestionEntry entry = JsonUtil.fromJson(result, MasterQuestionEntry.class);
            if (entry != null && entry.getContent() != null && entry.getContent().getList() != null) {
                CustomGodEntry entry1 = new CustomGodEntry(0);
                entry1.setType(0);
                entry1.setAskEntry(entry.getContent().getList());
                mData.clear();
                mData.add(entry1);
                mAdapter.setmQues_title(StrUtil.nullToStr(entry.getContent().getDesc()));
                mAdapter.notifyDataSetChanged();
            }
        } else if (packageParams.getmTag() == 6) {
            // After a listen is reported, the current paged tab reloads from page 0; the question
            // tab is left alone.
            if (mTablayout.getSelectIndex() != 2) {
                mPageIndex = 0;
                loadData(mPageIndex, Types[mTablayout.getSelectIndex()]);
            }
        } else if (packageParams.getmTag() == 8) {
            // Code "21000" opens the payment screen with the price sent in the request (request
            // code 3); any other code means the question was placed, so the form reloads.
            BuyGodServiceEntry entry = JsonUtil.fromJson(result, BuyGodServiceEntry.class);
            if (entry != null) {
                if (StrUtil.nullToStr(entry.getContent().getCode()).equals("21000")) {
                    Intent intent = new Intent(this, ChoosePayWayActivity.class);
                    intent.putExtra("totalPrice", packageParams.getParams().get("temp321654987price"));
                    intent.putExtra("shop_name", "提问");
                    intent.putExtra("orderNum", entry.getContent().getOrdernum());
                    startActivityForResult(intent, 3);
                } else {
                    BuyDialog dialog = new BuyDialog(this);
                    dialog.setContent("提问成功，请耐心等候老师的回答!");
                    dialog.setLeftBtnGone();
                    dialog.setVipDescVisible(false);
                    dialog.showDialog();
                    dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                        @Override
                        public void onClick(int type) {

                        }
                    });
                    loadDataQuestion();
                }
            }
        } else if (packageParams.getmTag() == 7) {
            // Every purchase reply reloads the current paged tab first; only service purchases
            // (type "1") go on to the payment or chat branches below.
            if (mTablayout.getSelectIndex() != 2) {
                mPageIndex = 0;
                loadData(mPageIndex, Types[mTablayout.getSelectIndex()]);
            }

            if (packageParams.getParams().get("type").equals("1")) {
                BuyGodServiceEntry entry = JsonUtil.fromJson(result, BuyGodServiceEntry.class);
                if (entry != null) {
                    // Code "21000" opens the payment screen with the kept service's price and
                    // name, request code 2.
                    if (StrUtil.nullToStr(entry.getContent().getCode()).equals("21000")) {
                        Intent intent = new Intent(this, ChoosePayWayActivity.class);
                        intent.putExtra("totalPrice", mServicesInfo.getPrice());
                        intent.putExtra("shop_name", mServicesInfo.getName());
                        intent.putExtra("orderNum", entry.getContent().getOrdernum());
                        startActivityForResult(intent, 2);
                    } else {
                        // Status 1 offers a chat with the teacher; any other status shows the
                        // server's description, and confirming resends the purchase with status
                        // "1".
                        if (entry.getContent().getStatus() == 1) {
                            BuyDialog dialog = new BuyDialog(this);
                            dialog.setContent("购买服务成功，是否现在开始与老师对话？");
                            dialog.setVipDescVisible(false);
                            dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                                @Override
                                public void onClick(int type) {
                                    if (type == 1) {
                                        RongIM.getInstance().startConversation(GodDetailActivity.this, Conversation.ConversationType.PRIVATE, "master" + mGodId, mMabean.getName());

                                    }
                                }
                            });
                            dialog.showDialog();

                        } else {
                            BuyDialog dialog = new BuyDialog(this);
                            dialog.setContent(StrUtil.nullToStr(entry.getContent().getDesc()));
                            dialog.setVipDescVisible(false);
                            dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                                @Override
                                public void onClick(int type) {
                                    if (type == 1) {
                                        loadDataBuy("1", mServicesInfo.getCid(), mGodId, "1", "");
                                    }
                                }
                            });
                            dialog.showDialog();

                        }
                    }

                }
            }
        } else if (packageParams.getmTag() == 9) {
            // The coupon check reply drives the rest of asking: it reads the form, validates it,
            // then shows a pay or coupon dialog.
            final GodDetailQuesCheckEntry entry = JsonUtil.fromJson(result, GodDetailQuesCheckEntry.class);
            if (entry != null && entry.getContent() != null) {
                final CustomGodEntry entryGod = mData.get(0);
                // The public flag is read again from the toggle view here, overriding what
                // onCheckListener stored.
                if (findViewById(R.id.ll_open_ask).isSelected()) {
                    entryGod.setIsOpen("1");
                } else {
                    entryGod.setIsOpen("2");
                }
                if (mQuesView != null) {
                    int index = (int) mQuesView.getTag();
                    // The question box is the view whose id is the ask button's id plus its tag.
                    EditText et_content = (EditText) findViewById(mQuesView.getId() + index);
                    mQuesView = null;
                    entryGod.setProblem(et_content.getText().toString());
                    // Checks run in order: the text must not be empty, then service_id "-1" means
                    // no question type was chosen.
                    if (entryGod.getProblem().isEmpty()) {
                        showShortToast("请输入提问内容");
                    } else if (entryGod.getService_id().equals("-1")) {
                        showShortToast("请选择提问类型");
                    } else {
                        // service_id is an index into the question types. Example: "2" picks the
                        // third entry, whose id and price are sent.
                        final MasterQuestionEntry.ContentBean.ListBean mListBean = entryGod.getAskEntry().get(StrUtil.nullToInt(entryGod.getService_id()));
                        BuyDialog dialog = new BuyDialog(this);
                        // An empty coupon id means no coupon, so only payment is offered;
                        // otherwise the cancel button is relabelled so type 2 pays instead.
                        if (StrUtil.isEmpty(entry.getContent().getId())) {
                            if (mListBean.getCurrency_type().equals("1")) {
                                dialog.setContent("是否花费" + mListBean.getPrice() + "人民币提问");
                            } else {
                                dialog.setContent("是否花费" + mListBean.getPrice() + "天玉提问");
                            }
                            dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                                @Override
                                public void onClick(int type) {
                                    if (type == 1) {
                                        loadDataBuyQ(entryGod.getProblem(), "10", mGodId, mListBean.getId(), entryGod.getIsOpen(), mListBean.getPrice());
                                    }
                                }
                            });
                        } else {
                            dialog.setContent("您有一张免费提问券可抵用" + mListBean.getPrice() + "天玉进行提问，是否使用？");
                            dialog.getmCancleTv().setText("花费天玉");
                            dialog.getmCancleTv().setVisibility(View.VISIBLE);
                            dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                                @Override
                                public void onClick(int type) {
                                    if (type == 1) {
                                        //使用抵用券
                                        loadDataQuesUseKa(entryGod.getProblem(), "10", mGodId, mListBean.getId(), entryGod.getIsOpen(), mListBean.getPrice(), entry.getContent().getId());

                                    } else if (type == 2) {
                                        //花费天玉
                                        loadDataBuyQ(entryGod.getProblem(), "10", mGodId, mListBean.getId(), entryGod.getIsOpen(), mListBean.getPrice());
                                    }
                                }
                            });
                        }
                        dialog.showDialog();

                    }
                }
            }
        } else if (packageParams.getmTag() == 10) {
            // A coupon question succeeded: confirm it and reload the question form.
            BuyDialog dialog = new BuyDialog(this);
            dialog.setContent("提问成功，请耐心等候老师的回答!");
            dialog.setLeftBtnGone();
            dialog.setVipDescVisible(false);
            dialog.showDialog();
            dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                @Override
                public void onClick(int type) {

                }
            });
            loadDataQuestion();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                BuyDialog dialog = new BuyDialog(this);
                dialog.setContent("购买服务成功，是否现在开始与老师对话？");
                dialog.setVipDescVisible(false);
                dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                    @Override
                    public void onClick(int type) {
                        if (type == 1) {
                            RongIM.getInstance().startConversation(GodDetailActivity.this, Conversation.ConversationType.PRIVATE, "master" + mGodId, mMabean.getName());

                        }
                    }
                });
                dialog.showDialog();

                mPageIndex = 0;
                if (mTablayout.getSelectIndex() != 2) {
                    loadData(mPageIndex, Types[mTablayout.getSelectIndex()]);
                }

            } else if (requestCode == 3) {
                BuyDialog dialog = new BuyDialog(this);
                dialog.setContent("提问成功，请耐心等候老师的回答!");
                dialog.setVipDescVisible(false);
                dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                    @Override
                    public void onClick(int type) {

                    }
                });
                dialog.showDialog();
                loadDataQuestion();
            } else {
                mPageIndex = 0;
                if (mTablayout.getSelectIndex() != 2) {
                    loadData(mPageIndex, Types[mTablayout.getSelectIndex()]);
                }
            }
        }
    }

    /**
     * Needs mMabean and mEntry non-null; its only caller is the tag-0 service branch, right after
     * both are set.
     */
    private void iniHeaderUI() {
        ImageView imageView = (ImageView) mHeadeView.findViewById(R.id.iv_header);
        ImageLoadUtil.loadImg(this, StrUtil.nullToStr(mMabean.getIcon()), imageView);
        ((TextView) mHeadeView.findViewById(R.id.tv_name)).setText(StrUtil.nullToStr(mMabean.getName()));
        ((TextView) mHeadeView.findViewById(R.id.tv_content)).setText(StrUtil.nullToStr(mMabean.getDesc()) + "");
        TextView tv_status = (TextView) mHeadeView.findViewById(R.id.tv_status);
        View view_status = mHeadeView.findViewById(R.id.view_status);
        ImageView iv_level = (ImageView) mHeadeView.findViewById(R.id.iv_level);
        // Status "1" shows online, "2" busy, and any other value offline, each with its own dot
        // background.
        if (mMabean.getStatus().equals("1")) {
            tv_status.setText("在线");
            view_status.setBackgroundResource(R.drawable.circle_online);
            view_status.setSelected(true);
        } else if (mMabean.getStatus().equals("2")) {
            view_status.setBackgroundResource(R.drawable.circle_main);
            tv_status.setText("忙碌");
            view_status.setSelected(false);
        } else {
            view_status.setBackgroundResource(R.drawable.circle_graybbb);
            tv_status.setText("离线");
            view_status.setSelected(true);
        }

        // Attention "1" shows the cancel icon; any other value shows the follow icon.
        if (mEntry.getContent().getAttention().equals("1")) {
            mFllowIv.setImageResource(R.drawable.master_cancel);
        } else {
            mFllowIv.setImageResource(R.drawable.master_concern);
        }
        // The grade picks an index into Config.Common.Imgs. Example: grade "2" shows Imgs[2].
        iv_level.setImageResource(Config.Common.Imgs[StrUtil.nullToInt(mMabean.getGrade())]);

    }

    GodServiceslEntry.ContentBean.MasterinfoBean mMabean = null;

    /**
     * Both tab bars share this logic: a selection is first copied to whichever bar differs, and
     * the load runs only in a call where both bars already report the tab's position.
     */
    class CusTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (mTablayoutHeader.getSelectIndex() != tab.getPosition()) {
                mTablayoutHeader.setSelect(tab.getPosition());
            } else if (mTablayout.getSelectIndex() != tab.getPosition()) {
                mTablayout.setSelect(tab.getPosition());
            } else {
                // Switching tabs always restarts at page 0 with load-more on; position 2 loads the
                // question form, other positions the paged list.
                mPageIndex = 0;
                mPullToRefreshHelper.setMore(true);
                if (tab.getPosition() == 2) {
                    loadDataQuestion();
                } else {
                    loadData(mPageIndex, Types[tab.getPosition()]);
                }
                mTitleHelper.getmRightTv1().setText("规则说明");
                // Each tab stops any voice; only position 0 shows mBottomView, positions 0 and 1
                // show load-more, and position 2 also hides the empty view.
                if (tab.getPosition() == 0) {
                    stopVoice();
                    mPullToRefreshHelper.showMore(true);
                    mPullToRefreshHelper.setMore(true);
                    mBottomView.setVisibility(View.VISIBLE);
                } else if (tab.getPosition() == 1) {
                    stopVoice();
                    mPullToRefreshHelper.showMore(true);
                    mPullToRefreshHelper.setMore(true);
                    mBottomView.setVisibility(View.GONE);
                } else if (tab.getPosition() == 2) {
                    stopVoice();
                    mPullToRefreshHelper.showMore(false);
                    mPullToRefreshHelper.setMore(true);
                    mBottomView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);

                } else {
                    stopVoice();
                    mPullToRefreshHelper.showMore(false);
                    mPullToRefreshHelper.setMore(true);
                    mBottomView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
