/*
 * Builds the home screen: a list whose header holds a date card, measure shortcuts, a luck grid, a
 * horizontal status strip, a horoscope block, a recommendation image, a featured teacher, shop
 * tiles and a news type grid, with news rows as the list body. initView sizes most header views
 * from the window width and binds adapters to field lists, then initListener attaches click, item
 * and pull-to-refresh handlers. loadData posts one request tagged 0, and onResponse parses it into
 * mIndexPageEntry and refills the lists, texts and images from it. Pull-down and the
 * "login_success_refresh" broadcast both call loadData again, while onResume and onHiddenChanged
 * swap the logged-in and logged-out panels.
 */
package com.app.tianqi.zwtj.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseV4Fragment;
import com.app.tianqi.zwtj.models.IndexPageEntry;
import com.app.tianqi.zwtj.models.ShopListEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.compass.CompassActivity;
import com.app.tianqi.zwtj.ui.activities.find.ActiveListActivity;
import com.app.tianqi.zwtj.ui.activities.find.LuckShopActivity;
import com.app.tianqi.zwtj.ui.activities.find.LuckShopCattypeActivity;
import com.app.tianqi.zwtj.ui.activities.find.ShopDetailActivity;
import com.app.tianqi.zwtj.ui.activities.god.GodDetailActivity;
import com.app.tianqi.zwtj.ui.activities.login.LoginAvtivity;
import com.app.tianqi.zwtj.ui.activities.measure.EightDateActivity;
import com.app.tianqi.zwtj.ui.activities.measure.EightPlateActivity;
import com.app.tianqi.zwtj.ui.activities.measure.HoroscopeActivity;
import com.app.tianqi.zwtj.ui.activities.measure.MeasureIndexActivity;
import com.app.tianqi.zwtj.ui.adapters.HomeAdapter;
import com.app.tianqi.zwtj.ui.adapters.HomeLuckAdapter;
import com.app.tianqi.zwtj.ui.adapters.HomeStarAdapter;
import com.app.tianqi.zwtj.ui.adapters.HomeStatusAdapter;
import com.app.tianqi.zwtj.ui.adapters.ZixunHomeAdapter;
import com.app.tianqi.zwtj.ui.dialogs.HomeDialog;
import com.app.tianqi.zwtj.ui.widgets.GridViewCannotScroll;
import com.app.tianqi.zwtj.ui.widgets.HorizontalListView;
import com.app.tianqi.zwtj.ui.widgets.ListViewCannotScroll;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.OnDownUpListener;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.PullToRefreshHelper;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Header clicks registered in initListener go through onClick below; request results come back
 * through the overridden onResponse, because loadData passes this fragment as the callback to
 * mNetUtil.
 */
public class HomeFragment extends BaseV4Fragment implements View.OnClickListener, HomeDialog.HomeDialogListener {

    //-------------------------------------------view
    private ListView mListView;
    /**
     * Header layout inflated with no parent and added to mListView as a list header, so header
     * views are looked up through it rather than through mView.
     */
    private View mHeadeView;
    /**
     * Unlike the header views, the pull frame lives in the fragment's own layout and is found
     * through mView.
     */
    private PtrClassicFrameLayout mPtrFrame;
    private PullToRefreshHelper mPullToRefreshHelper;
    private HorizontalListView myHorizontalListView;

    private ImageView clickZiweiImage;
    private ImageView clickBaziImage;
    private ImageView recommendImage;
    private ImageView todayTeacherImage;
    private ImageView status_Image;
    private ImageView star_Image;
    private ImageView grade_image;
    private ImageView click_luopan_image;
    /**
     * Shop tiles: images 1 to 3 form a row of equal squares, image 4 is one wide banner;
     * onResponse shows one group or the other depending on how many shop entries arrive.
     */
    private ImageView home_image1, home_image2, home_image3, home_image4;

    private GridViewCannotScroll zixun_GridView;
    private GridViewCannotScroll luckGridView;

    private TextView star_text;
    private TextView luck_text;
    private TextView star_name_text;
    private TextView star_date_text;
    private TextView god_name_text;
    private TextView title_text;
    private TextView txt_good, txt_bad;
    private TextView check_detail_1, check_detail_2, check_detail_3;

    private LinearLayout no_login_line, yes_login_line;
    private LinearLayout three_list_line;
    private ListViewCannotScroll star_listview;

    private RelativeLayout reCom_rela;
    private RelativeLayout toDayT_rela;
    private RelativeLayout star_rela;

    //-------------------------------------------data
    private IndexPageEntry mIndexPageEntry;
    /**
     * Adapter for the list body; each askList row is an inner list, and its click handler reads
     * one entry of a row by column 0, 1 or 2.
     */
    private HomeAdapter mAdapter;
    private ZixunHomeAdapter mHomeZixunAdapter;
    private HomeLuckAdapter mHomeLuckAdapter;
    private HomeStatusAdapter mHomeStatusAdapter;
    private HomeStarAdapter mHomeStarAdapter;
    private IntentFilter mIntentFilter;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy on the same activity, so the
     * pair must stay together.
     */
    private ReFreshReceiver mReFreshReceiver;
    private HomeDialog homeDialog;

    /**
     * The lists start empty so initView can build adapters before any data exists. onResponse
     * refills mDataZixun and askList in place, but points luckList, statusList and starList at the
     * lists parsed from the response.
     */
    private List<IndexPageEntry.ContentBean.ZixuntypeBean> mDataZixun = new ArrayList<>();
    private List<IndexPageEntry.ContentBean.YunchengBean> luckList = new ArrayList<>();
    private List<IndexPageEntry.ContentBean.ZhuangkuangBean> statusList = new ArrayList<>();
    private List<List<IndexPageEntry.ContentBean.ZixunBean>> askList = new ArrayList<>();
    private List<IndexPageEntry.ContentBean.YunshiBean.StarBean> starList = new ArrayList<>();
    /**
     * Position of the selected status item. It is kept across reloads and marked selected again on
     * the new list, or goes back to 0 when the new list is shorter.
     */
    private int indexTag = 0;
    /**
     * Horoscope block from the last successful load, passed whole to HoroscopeActivity; it is null
     * until onResponse sets it.
     */
    private IndexPageEntry.ContentBean.YunshiBean yunshi;
    private List<IndexPageEntry.ContentBean.InfoBean> slist = new ArrayList<>();
    /**
     * Placeholder width in pixels until initView replaces it with the real window width.
     */
    int mWidth = 720;


    //---------------------------------------overwrite
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        // initView must run first, since initListener attaches handlers to the fields and header
        // views that initView looks up.
        initView(mView);
        initListener();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown on every resume, whatever the login state.
        toDayT_rela.setVisibility(View.VISIBLE);
        // Logged in shows yes_login_line and the bean_ title backgrounds; logged out shows
        // no_login_line, whose click in onClick opens the login screen.
        if (isLogin()) {
            no_login_line.setVisibility(View.GONE);
            yes_login_line.setVisibility(View.VISIBLE);
            luck_text.setBackgroundResource(R.drawable.bean_home_title2);
            star_text.setBackgroundResource(R.drawable.bean_home_title3);
        } else {
            no_login_line.setVisibility(View.VISIBLE);
            yes_login_line.setVisibility(View.GONE);
            luck_text.setBackgroundResource(R.drawable.home_title2);
            star_text.setBackgroundResource(R.drawable.home_title3);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view onResponse fills already exists when the first
        // result arrives.
        loadData();
        mReFreshReceiver = new ReFreshReceiver();
        mIntentFilter = new IntentFilter("login_success_refresh");
        // Any broadcast with this action reloads the whole page through ReFreshReceiver.
        getActivity().registerReceiver(mReFreshReceiver, mIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Repeats the login toggle from onResume, because showing a fragment with hide/show calls
        // onHiddenChanged instead of onResume; without this a login made elsewhere would not
        // switch the panels.
        if (!hidden) {
            if (isLogin()) {
                no_login_line.setVisibility(View.GONE);
                yes_login_line.setVisibility(View.VISIBLE);
                luck_text.setBackgroundResource(R.drawable.bean_home_title2);
                star_text.setBackgroundResource(R.drawable.bean_home_title3);
            } else {
                no_login_line.setVisibility(View.VISIBLE);
                yes_login_line.setVisibility(View.GONE);
                luck_text.setBackgroundResource(R.drawable.home_title2);
                star_text.setBackgroundResource(R.drawable.home_title3);
            }
        }
    }


    //---------------------------------------methods
    private void initView(View view) {
        mWidth = DipUtil.getWindowWidth(getActivity());
        mListView = (ListView) view.findViewById(R.id.listview);
        mHeadeView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_heade_view, null);
        txt_good = ((TextView) mHeadeView.findViewById(R.id.txt_good));
        txt_bad = ((TextView) mHeadeView.findViewById(R.id.txt_bad));
        click_luopan_image = (ImageView) mHeadeView.findViewById(R.id.click_luopan_image);
        clickBaziImage = (ImageView) mHeadeView.findViewById(R.id.click_bazi_image);
        clickZiweiImage = (ImageView) mHeadeView.findViewById(R.id.click_ziwei_image);
        no_login_line = (LinearLayout) mHeadeView.findViewById(R.id.no_login_line);
        yes_login_line = (LinearLayout) mHeadeView.findViewById(R.id.yes_login_line);
        recommendImage = (ImageView) mHeadeView.findViewById(R.id.recommend_image);
        todayTeacherImage = (ImageView) mHeadeView.findViewById(R.id.today_teacher_image);
        LinearLayout bzzr = (LinearLayout) mHeadeView.findViewById(R.id.bzzr);
        LinearLayout.LayoutParams bzzrParams = (LinearLayout.LayoutParams) bzzr.getLayoutParams();
        // Height keeps a 702:200 shape for the width minus 24 dp of margin. With a 720 px window
        // and 24 dp as 48 px: (720 - 48) * 200 / 702 = 191 px.
        bzzrParams.height = (DipUtil.getWindowWidth(getActivity()) - DipUtil.dip2px(getActivity(), 24)) * 200 / 702;
        bzzr.setLayoutParams(bzzrParams);
        star_name_text = (TextView) mHeadeView.findViewById(R.id.star_name_text);
        star_date_text = (TextView) mHeadeView.findViewById(R.id.star_date_text);
        luckGridView = (GridViewCannotScroll) mHeadeView.findViewById(R.id.luck_GridView);
        zixun_GridView = (GridViewCannotScroll) mHeadeView.findViewById(R.id.zixun_GridView);
        myHorizontalListView = (HorizontalListView) mHeadeView.findViewById(R.id.myHorizontalListView);
        mPtrFrame = (PtrClassicFrameLayout) mView.findViewById(R.id.ptr_layout);
        status_Image = (ImageView) mHeadeView.findViewById(R.id.status_Image);
        reCom_rela = (RelativeLayout) mHeadeView.findViewById(R.id.reCom_rela);
        toDayT_rela = (RelativeLayout) mHeadeView.findViewById(R.id.toDayT_rela);
        star_Image = (ImageView) mHeadeView.findViewById(R.id.star_image);
        god_name_text = (TextView) mHeadeView.findViewById(R.id.god_name_text);
        grade_image = (ImageView) mHeadeView.findViewById(R.id.grade_image);
        title_text = (TextView) mHeadeView.findViewById(R.id.title_text);
        star_listview = (ListViewCannotScroll) mHeadeView.findViewById(R.id.star_listview);
        star_rela = (RelativeLayout) mHeadeView.findViewById(R.id.star_rela);
        luck_text = ((TextView) mHeadeView.findViewById(R.id.luck_text));
        star_text = (TextView) mHeadeView.findViewById(R.id.star_text);
        check_detail_1 = (TextView) mHeadeView.findViewById(R.id.check_detail_1);
        check_detail_2 = (TextView) mHeadeView.findViewById(R.id.check_detail_2);
        check_detail_3 = (TextView) mHeadeView.findViewById(R.id.check_detail_3);
        three_list_line = (LinearLayout) mHeadeView.findViewById(R.id.three_list_line);
        home_image1 = (ImageView) mHeadeView.findViewById(R.id.home_image1);
        home_image2 = (ImageView) mHeadeView.findViewById(R.id.home_image2);
        home_image3 = (ImageView) mHeadeView.findViewById(R.id.home_image3);
        home_image4 = (ImageView) mHeadeView.findViewById(R.id.home_image4);
        mWidth = DipUtil.getWindowWidth(getActivity());
        // Three squares share the width after 12 dp of outer margin on each side and four 9 dp
        // gaps. At 720 px with 12 dp as 24 px and 9 dp as 18 px: (720 - 48 - 72) / 3 = 200 px
        // each.
        int imgwidth = (mWidth - DipUtil.dip2px(getActivity(), 12) * 2 - DipUtil.dip2px(getActivity(), 9) * 4) / 3;
        LinearLayout.LayoutParams imgParams1 = new LinearLayout.LayoutParams(imgwidth, imgwidth);
        home_image1.setLayoutParams(imgParams1);
        home_image3.setLayoutParams(imgParams1);
        LinearLayout.LayoutParams imgParams2 = new LinearLayout.LayoutParams(imgwidth, imgwidth);
        // Only the middle tile gets side margins, which sets the gaps between the three squares.
        imgParams2.leftMargin = DipUtil.dip2px(getActivity(), 9);
        imgParams2.rightMargin = DipUtil.dip2px(getActivity(), 9);
        home_image2.setLayoutParams(imgParams2);
        // Banner spans the width minus 24 dp with a 702:346 shape; at 672 px wide that is 672 *
        // 346 / 702 = 331 px high.
        LinearLayout.LayoutParams imgParams3 = new LinearLayout.LayoutParams(DipUtil.getWindowWidth(getActivity()) - DipUtil.dip2px(getActivity(), 24), (DipUtil.getWindowWidth(getActivity()) - DipUtil.dip2px(getActivity(), 24)) * 346 / 702);
        imgParams3.topMargin = DipUtil.dip2px(getActivity(), 15);
        imgParams3.leftMargin = DipUtil.dip2px(getActivity(), 12);
        imgParams3.rightMargin = DipUtil.dip2px(getActivity(), 12);
        home_image4.setLayoutParams(imgParams3);

        ViewGroup.LayoutParams lparams = no_login_line.getLayoutParams();
        lparams.width = mWidth - DipUtil.dip2px(getActivity(), 24);
        // Keeps the logged-out panel at 702:679; a 672 px width gives 672 * 679 / 702 = 649 px.
        lparams.height = (mWidth - DipUtil.dip2px(getActivity(), 24)) * 679 / 702;
        no_login_line.setLayoutParams(lparams);

        // iniWnlView reads mWidth and mHeadeView, so it must come after both are set above.
        iniWnlView();

        // One params object sizes both blocks at 1125:450; a 672 px width gives 672 * 450 / 1125 =
        // 268 px high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.getWindowWidth(getActivity()) - DipUtil.dip2px(getActivity(), 24), (DipUtil.getWindowWidth(getActivity()) - DipUtil.dip2px(getActivity(), 24)) * 450 / 1125);
        params.topMargin = DipUtil.dip2px(getActivity(), 15);
        params.leftMargin = DipUtil.dip2px(getActivity(), 12);
        params.rightMargin = DipUtil.dip2px(getActivity(), 12);
        reCom_rela.setLayoutParams(params);
        toDayT_rela.setLayoutParams(params);

        LinearLayout.LayoutParams statusParams;
        // Status image is the width minus 40 dp at 668:230; with 40 dp as 80 px, 640 * 230 / 668 =
        // 220 px high.
        statusParams = new LinearLayout.LayoutParams(DipUtil.getWindowWidth(getActivity()) - DipUtil.dip2px(getActivity(), 40), (DipUtil.getWindowWidth(getActivity()) - DipUtil.dip2px(getActivity(), 40)) * 230 / 668);
        statusParams.leftMargin = DipUtil.dip2px(getActivity(), 8);
        statusParams.rightMargin = DipUtil.dip2px(getActivity(), 8);
        statusParams.bottomMargin = DipUtil.dip2px(getActivity(), 8);
        status_Image.setLayoutParams(statusParams);

        // The division by 2 is done on ints before the float assignment, so an odd remainder loses
        // half a pixel. At 720 px with 34 dp as 68 px: 652 / 2 = 326, height 326 * 200 / 340 =
        // 191.76, cast to 191.
        float smallWidth = (DipUtil.getWindowWidth(getActivity()) - DipUtil.dip2px(getActivity(), 34)) / 2;
        float smallHeight = smallWidth * 200 / 340;

        LinearLayout.LayoutParams sparams1 = (LinearLayout.LayoutParams) clickBaziImage.getLayoutParams();
        LinearLayout.LayoutParams sparams2 = (LinearLayout.LayoutParams) clickZiweiImage.getLayoutParams();
        sparams1.width = (int) smallWidth;
        sparams1.height = (int) smallHeight;
        sparams2.width = (int) smallWidth;
        sparams2.height = (int) smallHeight;
        clickBaziImage.setLayoutParams(sparams1);
        clickZiweiImage.setLayoutParams(sparams2);

        int smallWidth1 = DipUtil.getWindowWidth(getActivity()) - DipUtil.dip2px(getActivity(), 34);
        // Full width but half-width height: 652 / 2 * 200 / 340 = 191, so this image lines up in
        // height with the two side-by-side images above.
        DipUtil.setViewWidthHeight(click_luopan_image, smallWidth1, smallWidth1 / 2 * 200 / 340);


        // Each adapter gets the current field list; onResponse later either refills those lists or
        // hands the adapter a new one through setCount.
        mHomeZixunAdapter = new ZixunHomeAdapter(mDataZixun, getActivity());
        mHomeLuckAdapter = new HomeLuckAdapter(getActivity(), luckList);
        zixun_GridView.setAdapter(mHomeZixunAdapter);
        luckGridView.setAdapter(mHomeLuckAdapter);
        mHomeStatusAdapter = new HomeStatusAdapter(getActivity(), statusList);
        myHorizontalListView.setAdapter(mHomeStatusAdapter);
        mHomeStarAdapter = new HomeStarAdapter(getActivity(), starList);
        star_listview.setAdapter(mHomeStarAdapter);
        // The header is added before setAdapter, which older platform versions require for list
        // header views.
        mListView.addHeaderView(mHeadeView);

        // The first listener opens the news index page; the second opens one news entry picked
        // from askList by row and column.
        mAdapter = new HomeAdapter(askList, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "资讯");
                intent.putExtra("canGoBack", true);
                intent.putExtra("url", Config.Url.UrlH5_ZX + "?isapp=1");
                startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag holds the row index; the range check makes clicks on stale or
                // untagged views do nothing.
                int index = StrUtil.nullToInt(v.getTag());
                if (index >= 0 && index < askList.size()) {
                    int column = 0;
                    // The clicked child id picks the column inside the row: home_lly_2 is 1,
                    // home_lly_3 is 2, any other id is 0.
                    if (v.getId() == R.id.home_lly_2) {
                        column = 1;
                    } else if (v.getId() == R.id.home_lly_3) {
                        column = 2;
                    }
                    IndexPageEntry.ContentBean.ZixunBean bean = askList.get(index).get(column);
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", "资讯");
                    intent.putExtra("url", bean.getUrl() + "?isapp=1");
                    intent.putExtra("rightTitle", "分享");
                    // The share link adds the stored "phone" value passed through
                    // CommonUtil.encodeData; an empty string is used when none is stored.
                    intent.putExtra("rightUrl", bean.getUrl() + "?isapp=1&m=" + CommonUtil.encodeData(mAppSharedper.getString("phone", "")));
                    intent.putExtra("mShareTitle", StrUtil.nullToStr(bean.getContent()));
                    intent.putExtra("mShareContent", StrUtil.nullToStr(bean.getDesc()));
                    intent.putExtra("mShareIcon", StrUtil.nullToStr(bean.getSicon()));
                    startActivity(intent);
                }

            }
        });
        mListView.setAdapter(mAdapter);
        bzzr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EightDateActivity only for a logged-in user, else shows the login dialog.
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), EightDateActivity.class);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
            }
        });

        // Every cell opens the same page regardless of position. The share link always reads the
        // first four luck entries as s, c, g and j, so the page opens only with at least four.
        luckGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (luckList == null || luckList.size() < 4) return;
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "今日运程");
                intent.putExtra("canGoBack", true);
                intent.putExtra("url", Config.Url.UrlH5TodayDesc + "?uid=" + mUserSharedper.getUid());
                intent.putExtra("rightTitle", "分享");
                intent.putExtra("rightUrl", NetHelper.getH5Url("todayyc.html", "s", luckList.get(0).getScore(), "c", luckList.get(1).getScore(), "g", luckList.get(2).getScore(), "j", luckList.get(3).getScore()));
                intent.putExtra("mShareTitle", mUserSharedper.getString("username", "") + "向您分享了TA的今日运势");
                intent.putExtra("mShareContent", "运势的好坏，就是告诉TA如何趋吉避凶！来看下您今日运势如何吧！");
                startActivity(intent);
            }
        });

        zixun_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mDataZixun directly, so grid cells must stay in the same order
                // as that list.
                IndexPageEntry.ContentBean.ZixuntypeBean bean = mDataZixun.get(position);
                String zixunid = bean.getId();
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "资讯");
                intent.putExtra("canGoBack", true);
                // The page URL carries the type id, the user's uid and isapp=1.
                intent.putExtra("url", Config.Url.UrlH5_ZX + "?id=" + zixunid + "&uid=" + mUserSharedper.getUid() + "&isapp=1");
                startActivity(intent);
            }
        });
    }

    /**
     * Scales the calendar card and its children by viewWidth / 702, so the card keeps its shape on
     * any screen. Each size is an int division before use; at 672 px the card is 672 * 600 / 702 =
     * 574 px high.
     */
    private void iniWnlView() {
        int viewWidth = mWidth - DipUtil.dip2px(getActivity(), 24);

        //日历部分
        LinearLayout.LayoutParams calendarParams = new LinearLayout.LayoutParams(viewWidth, viewWidth * 600 / 702);
        calendarParams.leftMargin = DipUtil.dip2px(getActivity(), 12);
        calendarParams.rightMargin = DipUtil.dip2px(getActivity(), 12);
        calendarParams.topMargin = DipUtil.dip2px(getActivity(), 11);
        mHeadeView.findViewById(R.id.home_date_rly).setLayoutParams(calendarParams);

        TextView home_date_left = (TextView) mHeadeView.findViewById(R.id.home_date_left);
        TextView home_date_right = (TextView) mHeadeView.findViewById(R.id.home_date_right);
        TextView home_date_day = (TextView) mHeadeView.findViewById(R.id.home_date_day);
        TextView home_date_xing = (TextView) mHeadeView.findViewById(R.id.home_date_xing);
        TextView home_date_china = (TextView) mHeadeView.findViewById(R.id.home_date_china);
        // These locals look up the same header ids as the fields of the same name and only size
        // the views.
        TextView txt_good = (TextView) mHeadeView.findViewById(R.id.txt_good);
        TextView txt_bad = (TextView) mHeadeView.findViewById(R.id.txt_bad);
        TextView check_detail_1 = (TextView) mHeadeView.findViewById(R.id.check_detail_1);
        LinearLayout txt_good_lly = (LinearLayout) mHeadeView.findViewById(R.id.txt_good_lly);
        LinearLayout txt_bad_lly = (LinearLayout) mHeadeView.findViewById(R.id.txt_bad_lly);
        setTextSize(home_date_left, viewWidth * 30 / 702);
        setTextSize(home_date_right, viewWidth * 30 / 702);
        // The day number is the largest text: 672 * 145 / 702 = 138 px when viewWidth is 672.
        setTextSize(home_date_day, viewWidth * 145 / 702);
        setTextSize(home_date_xing, viewWidth * 30 / 702);
        setTextSize(home_date_china, viewWidth * 26 / 702);
        setTextSize(txt_good, viewWidth * 24 / 702);
        setTextSize(txt_bad, viewWidth * 24 / 702);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) home_date_left.getLayoutParams();
        params.topMargin = viewWidth * 20 / 702;
        params.leftMargin = viewWidth * 40 / 702;
        home_date_left.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) home_date_right.getLayoutParams();
        params1.topMargin = viewWidth * 20 / 702;
        params1.rightMargin = viewWidth * 40 / 702;
        home_date_right.setLayoutParams(params1);
        LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) home_date_day.getLayoutParams();
        // The day line height (155 units) is a little more than its text size (145 units), which
        // leaves room for the glyphs.
        params11.height = viewWidth * 155 / 702;
        home_date_day.setLayoutParams(params11);
        LinearLayout.LayoutParams params12 = (LinearLayout.LayoutParams) home_date_xing.getLayoutParams();
        params12.topMargin = viewWidth * 5 / 702;
        home_date_xing.setLayoutParams(params12);
        LinearLayout.LayoutParams params13 = (LinearLayout.LayoutParams) home_date_china.getLayoutParams();
        params13.topMargin = viewWidth * 12 / 702;
        params13.bottomMargin = viewWidth * 20 / 702;
        home_date_china.setLayoutParams(params13);
        LinearLayout.LayoutParams params14 = (LinearLayout.LayoutParams) txt_good_lly.getLayoutParams();
        params14.height = viewWidth * 85 / 702;
        txt_good_lly.setLayoutParams(params14);
        LinearLayout.LayoutParams params15 = (LinearLayout.LayoutParams) txt_bad_lly.getLayoutParams();
        params15.height = viewWidth * 85 / 702;
        txt_bad_lly.setLayoutParams(params15);

        LinearLayout.LayoutParams params16 = (LinearLayout.LayoutParams) check_detail_1.getLayoutParams();
        params16.topMargin = viewWidth * 20 / 702;
        check_detail_1.setLayoutParams(params16);

        // Square marks beside the good and bad lines, 46 units per side, or 44 px at a 672 px
        // card.
        DipUtil.setViewWidthHeight(mHeadeView.findViewById(R.id.txt_good_view), viewWidth * 46 / 702, viewWidth * 46 / 702);
        DipUtil.setViewWidthHeight(mHeadeView.findViewById(R.id.txt_bad_view), viewWidth * 46 / 702, viewWidth * 46 / 702);
    }

    /**
     * Sizes are given in raw pixels, so the width-scaled values above are not scaled again by
     * screen density.
     */
    private void setTextSize(TextView textView, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void initListener() {
        click_luopan_image.setOnClickListener(this);
        clickBaziImage.setOnClickListener(this);
        clickZiweiImage.setOnClickListener(this);
        no_login_line.setOnClickListener(this);
        todayTeacherImage.setOnClickListener(this);
        status_Image.setOnClickListener(this);
        star_rela.setOnClickListener(this);
        recommendImage.setOnClickListener(this);
        check_detail_1.setOnClickListener(this);
        check_detail_2.setOnClickListener(this);
        check_detail_3.setOnClickListener(this);
        // Every row opens the same screen with the whole yunshi object; the row position is not
        // passed.
        star_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent sintent = new Intent(getActivity(), HoroscopeActivity.class);
                Bundle sbundle = new Bundle();
                sbundle.putSerializable("star_rela", yunshi);
                sintent.putExtras(sbundle);
                startActivity(sintent);
            }
        });

        // Only pull-down does work: onDown reloads the page and onUp is empty.
        mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame,
                new OnDownUpListener() {
                    @Override
                    public void onDown() {
                        loadData();
                    }

                    @Override
                    public void onUp() {
                    }
                });
        // Both more flags are set to false, so this list has no load-more step.
        mPullToRefreshHelper.setMore(false);
        // Ties the frame's last update time to this fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPullToRefreshHelper.showMore(false);

        myHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the old selection flag before setting the new one, so exactly one item
                // stays marked; the list cannot be empty here because clicks come from its rows.
                statusList.get(indexTag).setOnclick(false);
                statusList.get(position).setOnclick(true);
                indexTag = position;
                mHomeStatusAdapter.setCount(getActivity(), statusList);
                // The icon is read through mIndexPageEntry, whose status list is the same list
                // statusList was set to in onResponse, so position lines up.
                ImageLoadUtil.loadImg(getActivity(), mIndexPageEntry.getContent().getZhuangkuang().get(position).getIcon(), status_Image);
            }
        });

        // The date card opens the calendar page for a logged-in user and the login dialog
        // otherwise.
        mHeadeView.findViewById(R.id.home_date_rly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("url", Config.Url.UrlH5_Calendar);
                    intent.putExtra("index", "1");
                    startActivity(intent);
                }
            }
        });

        // Tiles 1 to 3 open shop entries 0, 1 and 2 in the order their images were loaded.
        home_image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShopDetailAc(0);

            }
        });

        home_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShopDetailAc(1);

            }
        });

        home_image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShopDetailAc(2);

            }
        });

        home_image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner opens entry 0, since it only shows when there is exactly one shop
                // entry.
                toShopDetailAc(0);

            }
        });
    }

    /**
     * Copies one shop entry from the last response into a ShopListEntry bean for
     * ShopDetailActivity. It needs mIndexPageEntry loaded, index inside the shop info list, and at
     * least one cat entry on that shop; none of this is checked here.
     */
    public void toShopDetailAc(int index) {
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        ShopListEntry.ContentBean.ShoplistBean bean = new ShopListEntry.ContentBean.ShoplistBean();
        bean.setId(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getId());
        bean.setBucket_type(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getBucket_type());
        bean.setActive_img(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getActive_img());
        bean.setCid(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getCid());
        bean.setCurrency_type(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getCurrency_type());
        bean.setDesc(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getDesc());
        bean.setIs_active(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getIs_active());
        bean.setList_img(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getList_img());
        bean.setNum(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getNum());
        bean.setShop_img(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getShop_img());
        bean.setSur_num(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getSur_num());
        bean.setType(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getType());
        bean.setShop_name(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getShop_name());

        // Only the first cat entry is copied, so the detail screen receives a one-item cat list.
        ShopListEntry.ContentBean.ShoplistBean.CatBean cat = new ShopListEntry.ContentBean.ShoplistBean.CatBean();
        cat.setPrice(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getCat().get(0).getPrice());
        cat.setVip_price(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getCat().get(0).getVip_price());
        cat.setDuration(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getCat().get(0).getDuration());
        cat.setId(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getCat().get(0).getId());
        cat.setShopid(mIndexPageEntry.getContent().getSlist().getInfo().get(index).getCat().get(0).getShopid());

        List<ShopListEntry.ContentBean.ShoplistBean.CatBean> catList = new ArrayList<>();
        catList.add(cat);
        bean.setCat(catList);
        intent.putExtra("bean", bean);
        // The entry's catype is passed separately as the "type" extra, next to the bean.
        intent.putExtra("type", mIndexPageEntry.getContent().getSlist().getInfo().get(index).getCatype());
        startActivity(intent);
    }

    private void loadData() {
        // The load dialog shown here is hidden in onResponse.
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // Tag 0 is the value onResponse switches on; an empty parameter map is posted.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlHome, param, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        // The dialog and the pull spinner are stopped before the status check, so they end on
        // error results too.
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        mPullToRefreshHelper.refreshComplete();
        // Only a result code of 200 updates the screen; anything else shows the server's
        // description as a toast.
        if (NetHelper.getResultByJson(result) == 200) {
            switch (packageParams.getmTag()) {
                case 0:
                    mIndexPageEntry = JsonUtil.fromJson(result, IndexPageEntry.class);
                    // Breaking here leaves every view as the previous load left it.
                    if (mIndexPageEntry == null || mIndexPageEntry.getContent() == null) {
                        break;
                    }
                    IndexPageEntry.ContentBean.WannianliBean wnlBean = mIndexPageEntry.getContent().getWannianli();
                    if (wnlBean != null) {
                        ((TextView) mHeadeView.findViewById(R.id.home_date_left)).setText(wnlBean.getDate());
                        ((TextView) mHeadeView.findViewById(R.id.home_date_right)).setText(wnlBean.getLunardate());
                        ((TextView) mHeadeView.findViewById(R.id.home_date_day)).setText(wnlBean.getDay());
                        // Each good and bad item is followed by one space, so ["a", "b"] shows as
                        // "a b ".
                        StringBuffer yiBuff = new StringBuffer();
                        StringBuffer jiBuff = new StringBuffer();
                        for (int i = 0; i < wnlBean.getYi().size(); i++) {
                            yiBuff.append(wnlBean.getYi().get(i)).append(" ");

                        }
                        txt_good.setText(yiBuff.toString());
                        for (int i = 0; i < wnlBean.getJi().size(); i++) {
                            jiBuff.append(wnlBean.getJi().get(i)).append(" ");
                        }
                        txt_bad.setText(jiBuff.toString());
                        ((TextView) mHeadeView.findViewById(R.id.home_date_xing)).setText(StrUtil.nullToStr(wnlBean.getWeek()));
                        ((TextView) mHeadeView.findViewById(R.id.home_date_china)).setText(StrUtil.nullToStr(wnlBean.getLunarinfo()));
                        if (!StrUtil.isEmpty(wnlBean.getWnlimg())) {
                            ImageLoadUtil.loadImg(getActivity(), wnlBean.getWnlimg(), (ImageView) mHeadeView.findViewById(R.id.home_date_bg));
                        }
                    }
                    // Entry 0 of mypan sets the ziwei image and entry 1 the bazi image, so the
                    // list needs at least two entries.
                    ImageLoadUtil.loadImg(getActivity(), mIndexPageEntry.getContent().getMypan().get(0).getIcon(), clickZiweiImage);
                    ImageLoadUtil.loadImg(getActivity(), mIndexPageEntry.getContent().getMypan().get(1).getIcon(), clickBaziImage);
                    ImageLoadUtil.loadImg(getActivity(), mIndexPageEntry.getContent().getLuopan_img(), click_luopan_image);

                    // luckList may become null here; the luck grid and check_detail_2 handlers
                    // test for null and for fewer than four entries before using it.
                    luckList = mIndexPageEntry.getContent().getYuncheng();
                    if (luckList != null) {
                        mHomeLuckAdapter.setCount(getActivity(), luckList);
                    }
                    statusList = mIndexPageEntry.getContent().getZhuangkuang();
                    // indexTag is restored on the new list, so the previous selection survives a
                    // reload when the list is long enough; else the first item is selected.
                    if (statusList != null && statusList.size() > 0) {
                        if (indexTag >= statusList.size()) indexTag = 0;
                        statusList.get(indexTag).setOnclick(true);
                        mHomeStatusAdapter.setCount(getActivity(), statusList);
                        ImageLoadUtil.loadImg(getActivity(), mIndexPageEntry.getContent().getZhuangkuang().get(indexTag).getIcon(), status_Image);
                    }
                    // Saved for the horoscope screens opened from star_rela, check_detail_3 and
                    // the star list rows.
                    yunshi = mIndexPageEntry.getContent().getYunshi();

                    // A missing star list keeps the previous starList rather than clearing it.
                    if (mIndexPageEntry.getContent().getYunshi().getStar() != null) {
                        starList = mIndexPageEntry.getContent().getYunshi().getStar();
                    }
                    mHomeStarAdapter.setCount(getActivity(), starList);
                    star_name_text.setText(mIndexPageEntry.getContent().getYunshi().getXingzuo());
                    star_date_text.setText(mIndexPageEntry.getContent().getYunshi().getTime());
                    ImageLoadUtil.loadImg(getActivity(), mIndexPageEntry.getContent().getYunshi().getIcon(), star_Image);

                    ImageLoadUtil.loadImg(getActivity(), mIndexPageEntry.getContent().getSimiao().getSimiao(), recommendImage);
                    ((TextView) mView.findViewById(R.id.recommend_title)).setText(StrUtil.nullToStr(mIndexPageEntry.getContent().getSimiao().getDesc()));
                    ImageLoadUtil.loadImg(getActivity(), mIndexPageEntry.getContent().getHot().getIcon(), todayTeacherImage);
                    god_name_text.setText(mIndexPageEntry.getContent().getHot().getName());
                    title_text.setText(mIndexPageEntry.getContent().getHot().getTitle());
                    // The grade string is turned into an int and used as an index into
                    // Config.Common.Imgs, so it must fall inside that array.
                    grade_image.setImageResource(Config.Common.Imgs[StrUtil.nullToInt(mIndexPageEntry.getContent().getHot().getGrade())]);
                    // askList is cleared and refilled in place rather than replaced, then the list
                    // adapter is notified.
                    askList.clear();
                    if (mIndexPageEntry.getContent().getZixun() != null) {
                        askList.addAll(mIndexPageEntry.getContent().getZixun());
                    }
                    mAdapter.notifyDataSetChanged();
                    // After each load the status strip is scrolled to a fixed 46 dp offset.
                    myHorizontalListView.scrollTo(DipUtil.dip2px(getActivity(), 46));
                    List<IndexPageEntry.ContentBean.ZixuntypeBean> beans = mIndexPageEntry.getContent().getZixuntype();
                    // An empty or missing type list keeps the previous grid contents.
                    if (beans != null && beans.size() > 0) {
                        mDataZixun.clear();
                        mDataZixun.addAll(beans);
                        mHomeZixunAdapter.notifyDataSetChanged();
                    }
                    slist = mIndexPageEntry.getContent().getSlist().getInfo();
                    // One shop entry shows the banner and three show the tiles; any other count,
                    // such as 0 or 2, hides both.
                    if (slist.size() == 1) {
                        three_list_line.setVisibility(View.GONE);
                        home_image4.setVisibility(View.VISIBLE);
                        ImageLoadUtil.loadImg(getActivity(), slist.get(0).getIcon(), home_image4);
                    } else if (slist.size() == 3) {
                        three_list_line.setVisibility(View.VISIBLE);
                        home_image4.setVisibility(View.GONE);
                        ImageLoadUtil.loadImg(getActivity(), slist.get(0).getIcon(), home_image1);
                        ImageLoadUtil.loadImg(getActivity(), slist.get(1).getIcon(), home_image2);
                        ImageLoadUtil.loadImg(getActivity(), slist.get(2).getIcon(), home_image3);
                    } else {
                        three_list_line.setVisibility(View.GONE);
                        home_image4.setVisibility(View.GONE);
                    }
                    break;

            }

        } else {
            showShortToast(NetHelper.getDescByJson(result));
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches header clicks by view id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.check_detail_1:
                // Same calendar page as the date card click, with canGoBack added.
                if (isLogin()) {
                    Intent cintent = new Intent(getActivity(), WebviewActivity.class);
                    cintent.putExtra("canGoBack", true);
                    cintent.putExtra("url", Config.Url.UrlH5_Calendar);
                    cintent.putExtra("index", "1");
                    startActivity(cintent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.click_luopan_image:
                if (isLogin()) {
                    skipActivity(CompassActivity.class);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.click_ziwei_image:
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), MeasureIndexActivity.class);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.click_bazi_image:
                if (isLogin()) {
                    skipActivity(EightPlateActivity.class);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.no_login_line:
                // The logged-out panel leads straight to the login screen, with no dialog.
                skipActivity(LoginAvtivity.class);
                break;

            // Shares the same four-score link as the luck grid, so it too opens only with at least
            // four luck entries.
            case R.id.check_detail_2:
                if (luckList == null || luckList.size() < 4) break;
                Intent tintent = new Intent(getActivity(), WebviewActivity.class);
                tintent.putExtra("title", "今日运程");
                tintent.putExtra("canGoBack", true);
                tintent.putExtra("url", Config.Url.UrlH5TodayDesc + "?uid=" + mUserSharedper.getUid());
                tintent.putExtra("rightTitle", "分享");
                NetHelper.getH5Url("todayyc.html", "s", luckList.get(0).getScore(), "c", luckList.get(1).getScore(), "g", luckList.get(2).getScore(), "j", luckList.get(3).getScore());
                tintent.putExtra("rightUrl", NetHelper.getH5Url("todayyc.html", "s", luckList.get(0).getScore(), "c", luckList.get(1).getScore(), "g", luckList.get(2).getScore(), "j", luckList.get(3).getScore()));
                tintent.putExtra("mShareTitle", mUserSharedper.getString("username", "") + "向您分享了TA的今日运势");
                tintent.putExtra("mShareContent", "运势的好坏，就是告诉TA如何趋吉避凶！来看下您今日运势如何吧！");
                startActivity(tintent);

                break;

            // Opens the page for the currently selected status item once statusList is loaded.
            case R.id.status_Image:
                if (statusList == null || statusList.size() == 0) break;

                Intent sIntent = new Intent(getActivity(), WebviewActivity.class);
                // Title and type come from the selected status item; the uid here is read from the
                // "uid" preference, not from getUid() as elsewhere.
                sIntent.putExtra("title", statusList.get(indexTag).getName());
                String uid = mUserSharedper.getString("uid", "");
                String type = statusList.get(indexTag).getId();
                sIntent.putExtra("url", Config.Url.UrlH5_Status + "uid=" + uid + "&type=" + type);
                startActivity(sIntent);

                break;

            case R.id.star_rela:
                // yunshi is null if no load has succeeded yet, and is passed as it is.
                Intent intent = new Intent(getActivity(), HoroscopeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("star_rela", yunshi);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.check_detail_3:
                // Same target and extra as star_rela, so both views open the same horoscope page.
                Intent xintent = new Intent(getActivity(), HoroscopeActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("star_rela", yunshi);
                xintent.putExtras(bundle1);
                startActivity(xintent);
                break;

            // The temple id picks the screen: one group opens the shop list, another opens the
            // category list, and "20" opens the activity list. Other ids, or no page yet, do
            // nothing.
            case R.id.recommend_image:
                // Without a loaded page there is no temple id to route by.
                if (mIndexPageEntry == null) break;

                String simiaoid = StrUtil.nullToStr(mIndexPageEntry.getContent().getSimiao().getSimiaoid());
                if (StrUtil.isSame(simiaoid, "10", "11", "24", "18")) {
                    intent = new Intent(getActivity(), LuckShopActivity.class);
                    intent.putExtra("type", simiaoid);
                    startActivity(intent);
                } else if (StrUtil.isSame(simiaoid, "12", "17", "23", "19")) {
                    intent = new Intent(getActivity(), LuckShopCattypeActivity.class);
                    intent.putExtra("type", simiaoid);
                    startActivity(intent);
                } else if (simiaoid.equals("20")) {
                    intent = new Intent(getActivity(), ActiveListActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.today_teacher_image:
                // Without a loaded page there is no featured id, so the click does nothing.
                if (mIndexPageEntry == null) break;
                Intent tIntent = new Intent(getActivity(), GodDetailActivity.class);
                // Opens the detail screen for the featured entry's id from the last response.
                tIntent.putExtra("id", mIndexPageEntry.getContent().getHot().getId());
                startActivity(tIntent);
                break;

        }

    }

    /**
     * Both dialog callbacks only dismiss homeDialog.
     */
    @Override
    public void homeSure() {
        homeDialog.dismiss();
    }

    @Override
    public void homeClosr() {
        homeDialog.dismiss();
    }

    /**
     * Inner class so it can call loadData on this fragment; registered in onActivityCreated.
     */
    class ReFreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the whole page on every broadcast, which also refreshes data that depends on
            // the logged-in user.
            loadData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on the activity it was registered on, so it runs before the fragment lets go
        // of it.
        getActivity().unregisterReceiver(mReFreshReceiver);
    }

    public String isVip() {
        // Maps the stored VIP flag to "1" for VIP and "0" otherwise.
        return mUserSharedper.isVipApp() ? "1" : "0";
    }
}
