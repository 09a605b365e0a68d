/*
 * Shows two paged lists of answered questions behind a tab bar. On tab 0 (everyone's questions),
 * an answer with no audio URL can be bought and one with a URL is played. On tab 1 (the user's own
 * questions), an answer plays as audio or opens as text. Pull-down and pull-up both go through
 * loadData, which tags each request with the tab index. onResponse drops replies for a tab no
 * longer shown or for a page older than mPageIndex, clears the list on page 0, and advances
 * mPageIndex only when a page brings rows. The playback state is shared by playVoice and stopVoice
 * and is reset on tab change and on pause; a successful purchase reloads page 0.
 */
package com.app.tianqi.zwtj.ui.activities.god;

import android.graphics.drawable.AnimationDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.AskMysteryListEntry;
import com.app.tianqi.zwtj.models.QuestionProblemEntry;
import com.app.tianqi.zwtj.ui.adapters.AskMysteryAdapter;
import com.app.tianqi.zwtj.ui.adapters.ListenAdapter;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.CommonDialog;
import com.app.tianqi.zwtj.ui.widgets.CustomTablayout;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.OnDownUpListener;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.PullToRefreshHelper;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.OnlineVoicePlayer;
import com.app.tianqi.zwtj.utils.StrUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 问玄机：老师回答过的提问，分页。卡 0 是大家的提问，没买的回答花天玉偷听，买过的点了播放；
 * 卡 1 是我的提问，有回答的点了播放（文字回答弹框显示）。
 * tag：0 偷听列表，1 我的提问，6 收听计数，7 购买回答
 */
public class AskMysteryActivity extends BaseActivity {
    /**
     * Its selected index decides which URL loadData posts to, which list onVoiceListener indexes,
     * and which animation path playVoice takes.
     */
    private CustomTablayout mTablayout = null;
    private PtrClassicFrameLayout mPtrFrame = null;
    private ListView mListView = null;
    private PullToRefreshHelper mPullToRefreshHelper = null;
    /**
     * mAskAdapter shows mAskData on tab 0 and mListenAdapter shows mListenData on tab 1; only the
     * adapter for the selected tab is attached to mListView.
     */
    private AskMysteryAdapter mAskAdapter = null;
    private ListenAdapter mListenAdapter = null;
    private List<AskMysteryListEntry.ContentBean.ListeninfoBean> mAskData = new ArrayList<>();
    private List<QuestionProblemEntry.ContentBean.ListBean> mListenData = new ArrayList<>();
    /**
     * Next page to request. It is reset to 0 by pull-down, tab change and purchase, and
     * incremented in onResponse only when a page returned rows, so a pull-up after an empty page
     * asks for the same page again.
     */
    private int mPageIndex = 0;
    /**
     * 上次接受的点击时间，语音区一秒内重复点击不算
     */
    long time = 0;
    /**
     * Non-null only while a clip is playing; playVoice compares its URL with the tapped one to
     * tell a stop tap from a new clip.
     */
    private OnlineVoicePlayer mPlayer = null;
    /**
     * The tab-0 row icon and its animation being played, kept so stopVoice can stop the animation
     * and restore the icon.
     */
    private ImageView mVoiceIV = null;
    private AnimationDrawable mDrawable = null;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_ask_mystery);
        setTitle("问玄机");
        mTablayout = (CustomTablayout) findViewById(R.id.tablayout);
        mTablayout.IniTab("大家在问,,我的提问");
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mListView = (ListView) findViewById(R.id.listview);
        mAskAdapter = new AskMysteryAdapter(this, mAskData);
        mListenAdapter = new ListenAdapter(mListenData, this);
        mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame, new OnDownUpListener() {
            @Override
            public void onDown() {
                // Pull-down restarts from page 0, and the page-0 reply clears the list before
                // adding rows.
                mPageIndex = 0;
                loadData(mPageIndex);
            }

            @Override
            public void onUp() {
                // Pull-up asks for mPageIndex, which already points past the last page that
                // returned rows.
                loadData(mPageIndex);
            }
        });
        mListView.setAdapter(mAskAdapter);
        mPullToRefreshHelper.showMore(true);
        mTablayout.setOnCusTabChangeListener(new CusTabSelectedListener());
        // Initial load for whichever tab is selected when the view is built.
        loadData(mPageIndex);
    }

    /**
     * 当前卡的一页。"current" 在 onResponse 里读回：旧页丢掉，第 0 页清空列表
     */
    private void loadData(int page) {
        HashMap<String, String> param = new HashMap<>();
        // The page goes in as a string, and onResponse reads it back from the params to know which
        // page a reply belongs to.
        param.put("current", page + "");
        if (mTablayout.getSelectIndex() == 0) {
            showLoadDialog();
            // The request tag equals the tab index (0 here, 1 below), so onResponse can compare it
            // with the tab selected when the reply arrives.
            mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlListenlist, param, 0), this);
        } else if (isLogin()) {
            showLoadDialog();
            mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlMyquestion, param, 1), this);
        } else {
            // Tab 1 needs a login; the refresh indicator is ended here because no request will
            // complete it.
            mPullToRefreshHelper.refreshComplete();
            showLoginDialog();
        }
    }

    private void loadDataVoice(String id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        // Sent for every new playback. A tag 6 reply only passes through the common steps of
        // onResponse: hiding the loader, ending the refresh, and showing a toast on failure.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAddlistennum, param, 6), this);
    }

    /**
     * 买一条回答：同老师详情里的偷听，type "2"、lis_id 为回答 id
     */
    private void loadDataBuy(AskMysteryListEntry.ContentBean.ListeninfoBean bean) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("cid", StrUtil.nullToStr(bean.getCid()));
        param.put("masterid", StrUtil.nullToStr(bean.getMid()));
        param.put("status", "2");
        param.put("type", "2");
        param.put("lis_id", StrUtil.nullToStr(bean.getId()));
        // On a 200 reply, tag 7 makes onResponse reload page 0.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlBuyservice, param, 7), this);
    }

    /**
     * 点语音区（两种行的 voice_rly，tag 为行号）
     */
    public void onVoiceListener(View v) {
        // The login check comes before the debounce, so a tap while logged out does not update
        // time.
        if (!isLogin()) {
            showLoginDialog();
            return;
        }
        long timeTemp = System.currentTimeMillis();
        // Taps less than 1000 ms after the last accepted one are ignored. For example, with time
        // at 5000 a tap at 5600 is dropped, while a tap at 6100 is accepted and sets time to 6100.
        if (timeTemp - time < 1000) {
            return;
        }
        time = timeTemp;
        // The tag holds the row position; it is range-checked because the backing list can be
        // cleared or replaced by a reload.
        int index = (int) v.getTag();
        if (mTablayout.getSelectIndex() == 0) {
            if (index < 0 || index >= mAskData.size()) {
                return;
            }
            final AskMysteryListEntry.ContentBean.ListeninfoBean bean = mAskData.get(index);
            // An empty audio URL leads to a purchase prompt priced from this row's bean.
            if (StrUtil.isEmpty(bean.getAudio_url())) {
                BuyDialog dialog = new BuyDialog(this);
                dialog.setContent("是否花费" + bean.getPrice() + "天玉偷听");
                dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                    @Override
                    public void onClick(int type) {
                        // Only button type 1 starts the purchase; other types do nothing here.
                        if (type == 1) {
                            loadDataBuy(bean);
                        }
                    }
                });
                dialog.showDialog();
            } else {
                playVoice(v, index, bean.getAudio_url(), bean.getId());
            }
        } else {
            if (index < 0 || index >= mListenData.size()) {
                return;
            }
            QuestionProblemEntry.ContentBean.ListBean bean = mListenData.get(index);
            // Audio takes precedence over a text answer, and a row with neither does nothing.
            if (!StrUtil.isEmpty(bean.getAudio_url())) {
                playVoice(v, index, bean.getAudio_url(), bean.getId());
            } else if (!StrUtil.isEmpty(bean.getAnswer())) {
                final CommonDialog dialog = new CommonDialog(this);
                dialog.setDialogTitle("老师的回答");
                dialog.setContent(bean.getAnswer());
                dialog.setBtnText("知道了");
                dialog.setCommonDialogLisTener(new CommonDialog.CommonDialogLisTener() {
                    @Override
                    public void onSure(int type) {
                        dialog.dismiss();
                    }
                });
                dialog.showDialog();
            }
        }
    }

    /**
     * 播放一条回答；点正在播放的那条只是停下
     */
    private void playVoice(View v, int index, String audioUrl, String id) {
        // The audio URL from the server is relative and is joined to HttpResourceRoot.
        String url = Config.App.HttpResourceRoot + audioUrl;
        // Any playing clip is stopped first. If its URL matches the tapped one, the tap works as a
        // stop toggle and nothing new starts.
        if (mPlayer != null) {
            boolean same = url.equals(mPlayer.getUrl());
            stopVoice();
            if (same) {
                return;
            }
        }
        // The listen count is posted only for a new playback, never for a stop tap.
        loadDataVoice(StrUtil.nullToStr(id));
        // On tab 0, the tapped view must be a RelativeLayout holding iv_voice_anim, whose drawable
        // is animated directly. On tab 1, ListenAdapter is told which row to animate.
        if (mTablayout.getSelectIndex() == 0) {
            mVoiceIV = (ImageView) ((RelativeLayout) v).findViewById(R.id.iv_voice_anim);
            mDrawable = (AnimationDrawable) mVoiceIV.getDrawable();
            mDrawable.start();
        } else {
            mListenAdapter.setmAnimIndex(index);
        }
        mPlayer = new OnlineVoicePlayer();
        mPlayer.setOnVoiceListener(new OnlineVoicePlayer.onVoiceListener() {
            @Override
            public void onResult(int type) {
                // mPlayer is nulled first, so stopVoice skips stop() on the finished player but
                // still resets the animations.
                mPlayer = null;
                stopVoice();
            }
        });
        mPlayer.playUrl(url);
    }

    private void stopVoice() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
        }
        if (mDrawable != null) {
            mDrawable.stop();
            mDrawable = null;
        }
        if (mVoiceIV != null) {
            // Setting the drawable resource again puts a fresh, stopped drawable in place of the
            // one that was running.
            mVoiceIV.setImageResource(R.drawable.anim_master_voice);
            mVoiceIV = null;
        }
        // -1 means no row of ListenAdapter is animated.
        if (mListenAdapter.getmAnimIndex() != -1) {
            mListenAdapter.setmAnimIndex(-1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback does not continue after the activity is paused.
        stopVoice();
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        // Runs for every reply, including tags 6 and 7, so the pull indicator never stays open.
        mPullToRefreshHelper.refreshComplete();
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0 || packageParams.getmTag() == 1) {
            // 换卡后到的旧卡回复不要
            if (packageParams.getmTag() != mTablayout.getSelectIndex()) {
                return;
            }
            // A reply for a page older than mPageIndex is dropped to avoid duplicate rows. For
            // example, if two pull-ups both ask for page 2, the first reply raises mPageIndex to 3
            // and the second (2 < 3) is ignored.
            int index = StrUtil.nullToInt(packageParams.getParams().get("current"));
            if (index < mPageIndex) {
                return;
            }
            // Row count of this page; it drives both setMore and the page increment.
            int size = 0;
            if (packageParams.getmTag() == 0) {
                AskMysteryListEntry entry = JsonUtil.fromJson(result, AskMysteryListEntry.class);
                // A malformed reply leaves the list and mPageIndex untouched.
                if (entry == null || entry.getContent() == null || entry.getContent().getListeninfo() == null) {
                    return;
                }
                if (index == 0) {
                    mAskData.clear();
                }
                size = entry.getContent().getListeninfo().size();
                mAskData.addAll(entry.getContent().getListeninfo());
                mAskAdapter.notifyDataSetChanged();
            } else {
                QuestionProblemEntry entry = JsonUtil.fromJson(result, QuestionProblemEntry.class);
                if (entry == null || entry.getContent() == null || entry.getContent().getList() == null) {
                    return;
                }
                if (index == 0) {
                    mListenData.clear();
                }
                size = entry.getContent().getList().size();
                mListenData.addAll(entry.getContent().getList());
                mListenAdapter.notifyDataSetChanged();
            }
            // An empty page turns off loading more and keeps mPageIndex. For example, pages 0 and
            // 1 with rows give mPageIndex 2, and an empty page 2 leaves it at 2.
            mPullToRefreshHelper.setMore(size > 0);
            if (size > 0) {
                mPageIndex++;
            }
        } else if (packageParams.getmTag() == 7) {
            // 买到后重新取第 0 页，这条回答就有了语音地址
            showShortToast("购买成功，点击收听");
            mPageIndex = 0;
            loadData(mPageIndex);
        }
    }

    /**
     * A tab change stops playback, resets paging with loading more enabled, swaps the adapter and
     * loads page 0. The newly shown list keeps its old rows until the page-0 reply clears them.
     */
    class CusTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            stopVoice();
            mPageIndex = 0;
            mPullToRefreshHelper.setMore(true);
            if (tab.getPosition() == 0) {
                mListView.setAdapter(mAskAdapter);
            } else {
                mListView.setAdapter(mListenAdapter);
            }
            loadData(mPageIndex);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
