/*
 * Shows a pull-to-refresh list of shop categories for the category code passed in the "type"
 * extra, loaded by posting that code as "catype" to the shop category list URL. iniView builds the
 * views, sets the title from the code, loads the saved birthday values from mUserSharedper, wires
 * the listeners, attaches the adapter and starts the first load. Each pull-down calls loadData
 * again, and onResponse replaces mList in place before telling the adapter. Tapping a row opens a
 * detail screen chosen by type and row id. For type 19 a header shows the saved birthday, and the
 * date picker writes new picks back under the same preference keys.
 */
package com.app.tianqi.zwtj.ui.activities.find;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.LuckShopCattypeEntry;
import com.app.tianqi.zwtj.ui.activities.me.DateActivity;
import com.app.tianqi.zwtj.ui.adapters.LuckShopCattypeAdapter;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.OnDownUpListener;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.PullToRefreshHelper;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

//四神兽列表
//商品分类列表
public class LuckShopCattypeActivity extends BaseActivity {
    private ListView listview;
    private PullToRefreshHelper mPullToRefreshHelper;
    //上拉下拉刷新
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * The adapter is built on this same list instance, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<LuckShopCattypeEntry.ContentBean> mList = new ArrayList<>();
    private LuckShopCattypeAdapter mLuckShopAdapter;
    private String type;//10定制道场 11请符求愿 12开运商城 13祈福供佛 14特色服务 17尊贵定制 18居家风水
    private ImageView shop_cattype_image;
    private LinearLayout shop_cattype_line;
    private TextView birthday;
    private TextView change_birthday;
    private String birthdayType;//历法类型 用于计算时传参
    private String solarBirthday;//阳历
    private String lunarBirthday;//阴历
    private String birthdayString;//组合字符串 用于显示
    /**
     * Holds "1" when the picked month is a leap month and "0" otherwise; it starts as "0" when
     * nothing is stored.
     */
    private String isleap;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_title_ptrlistview);

        // Read once here; the title, the header and the click routing all compare against this
        // value.
        type = getIntent().getStringExtra("type");

        listview = (ListView) findViewById(R.id.listview);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        // Inflated with no parent. Its views are set up for every type, but it is added to the
        // list only for type 19.
        View headView = LayoutInflater.from(this).inflate(R.layout.luck_shop_cattype_head_layout, null);
        shop_cattype_image = (ImageView) headView.findViewById(R.id.shop_cattype_image);
        shop_cattype_line = (LinearLayout) headView.findViewById(R.id.shop_cattype_line);
        birthday = (TextView) headView.findViewById(R.id.birthday);
        change_birthday = (TextView) headView.findViewById(R.id.change_birthday);

        // Both header parts scale with screen width. For example, at 1080 px wide the image is
        // 1080*630/750 = 907 px tall and the line is 1080*340/750 = 489 px tall, since integer
        // division drops the fraction.
        int screenwidth = DipUtil.getWindowWidth(this);
        /**
         * 设置图片的尺寸
         */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenwidth, screenwidth * 630 / 750);
        shop_cattype_image.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(screenwidth, screenwidth * 340 / 750);
        shop_cattype_line.setLayoutParams(params1);


        // Codes not listed here leave the title unchanged.
        if (type.equals("10")) {
            setTitle("定制道场");
        } else if (type.equals("11")) {
            setTitle("请符求愿");
        } else if (type.equals("12")) {
            setTitle("开运商城");
        } else if (type.equals("13")) {
            setTitle("祈福供佛");
        } else if (type.equals("14")) {
            setTitle("特色服务");
        } else if (type.equals("17")) {
            setTitle("尊贵定制");
        } else if (type.equals("18")) {
            setTitle("居家风水");
        } else if (type.equals("19")) {
            setTitle("四神兽符坠");
            // Only this branch adds the header, so only for type 19 are list positions shifted by
            // one in the click listener.
            listview.addHeaderView(headView);
        } else if (type.equals("23")) {
            setTitle("风水推荐");
        }

        // These saved values fill the header text and are passed on for type 19. When nothing is
        // stored, "isleap" falls back to "0" and the others to "".
        birthdayType = mUserSharedper.getString("birthdayType", "");
        solarBirthday = mUserSharedper.getString("birthday", "");
        lunarBirthday = mUserSharedper.getString("lunar_birthday", "");
        birthdayString = mUserSharedper.getString("birthdayText", "");
        isleap = mUserSharedper.getString("isleap", "0");

        birthday.setText(birthdayString);
        // A pull-down reloads the whole list, and pulling up does nothing.
        mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame, new OnDownUpListener() {
            @Override
            public void onDown() {
                loadData();
            }

            @Override
            public void onUp() {
            }
        });

        change_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });


        mPullToRefreshHelper.showMore(false);
        mLuckShopAdapter = new LuckShopCattypeAdapter(mList, this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // For type 23 only rows with id "18" or "19" open a screen, and other ids are
                // ignored.
                if (type.equals("23")) {//风水推荐
                    if (mList.get(pos).getId().equals("18")) {
                        Intent intent = new Intent(LuckShopCattypeActivity.this, NightStarLayoutActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("id", mList.get(pos).getId());
                        intent.putExtra("catname", mList.get(pos).getCatname());
                        startActivity(intent);
                    } else if (mList.get(pos).getId().equals("19"))  {
                        Intent intent = new Intent(LuckShopCattypeActivity.this, FscyActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("id", mList.get(pos).getId());
                        intent.putExtra("catname", mList.get(pos).getCatname());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(LuckShopCattypeActivity.this, LuckShopActivity.class);
                    intent.putExtra("type", type);
                    // The header takes position 0, so the row at position pos is mList[pos - 1].
                    // For example, a tap at position 3 opens mList[2].
                    if (type.equals("19")) {//四神兽符坠
                        //列表头占第一行
                        if ((pos - 1) < 0) {
                            // A tap on the header itself opens nothing.
                            return;
                        }
                        intent.putExtra("id", mList.get(pos - 1).getId());
                        // Passes the current field values, which the picker may have changed since
                        // iniView.
                        intent.putExtra("birthdayType", birthdayType);
                        intent.putExtra("solarBirthday", solarBirthday);
                        intent.putExtra("lunarBirthday", lunarBirthday);
                        intent.putExtra("birthdayString", birthdayString);
                        intent.putExtra("isleap", isleap);
                    } else {
                        // Without a header, the position indexes mList directly.
                        intent.putExtra("id", mList.get(pos).getId());
                    }
                    startActivity(intent);
                }

            }
        });

        // The header is added before setAdapter, which ListView needs on older Android versions.
        listview.setAdapter(mLuckShopAdapter);
        loadData();
    }

    /**
     * The dialog shown here is hidden in onResponse. Tag 0 marks this request so onResponse can
     * tell its reply apart.
     */
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("catype", type);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlShopcatlist, params, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        // The dialog and the refresh indicator are cleared on every reply, success or not, so a
        // pull-down never keeps spinning.
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        mPullToRefreshHelper.refreshComplete();
        // When the code is not 200, the server's description is shown as a toast and the current
        // list is kept.
        if (NetHelper.getResultByJson(result) != 200)
            showShortToast(NetHelper.getDescByJson(result));
        else if (packageParams.getmTag() == 0) {
            LuckShopCattypeEntry mShopListEntry = JsonUtil.fromJson(result, LuckShopCattypeEntry.class);
            // Clearing before addAll replaces the rows instead of appending, so repeated
            // pull-downs do not duplicate entries.
            mList.clear();
            mList.addAll(mShopListEntry.getContent());
            mLuckShopAdapter.notifyDataSetChanged();
        }
    }

    private void showDateDialog() {
        Intent intent = new Intent(this, DateActivity.class);
        intent.putExtra("isShowHour", true);
        intent.putExtra("isShowChina", true);
        // The picker opens in solar mode when the stored birthdayType is "1" or missing, because
        // the default here is "1", and in lunar mode otherwise.
        if (mUserSharedper.getString("birthdayType", "1").equals("1")) {
            intent.putExtra("mTimeYangli", true);
        } else {
            intent.putExtra("mTimeYangli", false);
        }
        // Preselects the stored "birthdayTime", or "0" when there is none.
        intent.putExtra("mBirthdayTime", StrUtil.nullToStr(mUserSharedper.getString("birthdayTime", "0")));// 传入原本选中的时间
        skipActivity(DateActivity.class, intent);

        // The listener is set through a static setter after DateActivity is started. The picked
        // values update these fields and are kept under the keys iniView reads, which the header
        // and LuckShopActivity's type 24 pop-up show.
        DateActivity.setmChinaDateChooseListener(new DateActivity.ChinaDateChooseListener1() {
            @Override
            public void onUpdata(int mYear, int mMonth, int mDay, int mHour, boolean isChina,
                                 boolean isRunMonth, String txt) {
                // Builds "year-MM-DD HH:00" from the pick through StrUtil.format2f. The lunar
                // string uses the same values, and birthdayType records which calendar they are
                // in.
                solarBirthday = mYear + "-" + StrUtil.format2f(mMonth) + "-" + StrUtil.format2f(mDay)+" "+StrUtil.format2f(mHour)+":00";
                lunarBirthday = mYear + "-" + StrUtil.format2f(mMonth) + "-" + StrUtil.format2f(mDay)+" "+StrUtil.format2f(mHour)+":00";
                birthdayString = txt;//显示
                // Updates the header at once, without reloading the list.
                birthday.setText(txt);

                // Stored as a string flag because LuckShopActivity receives it as a string extra.
                if (isRunMonth){
                    isleap = "1";
                }else{
                    isleap = "0";
                }

                if (isChina) {// 农历 "2"，公历 "1"（打开选择器与下单时同样读）
                    birthdayType = "2";
                } else {
                    birthdayType = "1";
                }
                // Writes the picked values under the keys iniView reads, so reopening this screen
                // shows the new birthday.
                mUserSharedper.putString("birthdayType", birthdayType);
                mUserSharedper.putString("birthday", solarBirthday);
                mUserSharedper.putString("lunar_birthday", lunarBirthday);
                mUserSharedper.putString("birthdayText", birthdayString);
                mUserSharedper.putString("isleap", isleap);
            }
        });
    }
}
