/*
 * Shows the copied-scripture pages for one record, named by the "rid" intent extra. It fetches the
 * record's character icon list from the server, splits it into pages sized to the screen, and
 * shows each page as a GridView inside a ViewPager, with a row of indicator dots. A title-bar
 * popup offers two actions: sharing a web page for the record, or clearing its progress after
 * confirmation in a BuyDialog. Both server replies arrive in onResponse and are told apart by
 * their request tag: 0 for the list, 1 for the delete. A successful delete closes this screen and
 * BookRecordActivity and broadcasts a refresh.
 */
package com.app.tianqi.zwtj.ui.activities.writebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.models.BookSanEntry;
import com.app.tianqi.zwtj.models.WriteBrowseEntry;
import com.app.tianqi.zwtj.ui.activities.temple.BaseTempleActivity;
import com.app.tianqi.zwtj.ui.adapters.BrowseBookAdapter;
import com.app.tianqi.zwtj.ui.adapters.MyViewPagerAdapter;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 经书浏览界面
 */

public class BrowseBookActivity extends BaseTempleActivity implements BuyDialog.CustomBuyDialogLisTener {
    int screenHeight = 0;
    /**
     * Height available for the grid: the window height minus 190dp, set in onCreate.
     */
    int scanHeight = 0;
    int screenWidth = 0;
    /**
     * Cells per line: how many cells of the computed size fit in scanHeight. Each page holds eight
     * such lines, so a page has num * 8 cells.
     */
    int num = 0;
    private static int page = 0;
    private ViewPager viewpager;
    private ImageView[] ivPoints;
    private LinearLayout group;
    /**
     * Passed unchanged to every BrowseBookAdapter and never changed here.
     */
    private int mPageSize = 1;
    private String book_name;
    /**
     * One TestBean per page, each holding exactly pageNum cells. Every page adapter receives this
     * whole list together with its own page index.
     */
    private List<WriteBrowseEntry.TestBean> listDatas = new ArrayList<WriteBrowseEntry.TestBean>();
    private List<View> viewPagerList = new ArrayList<>();
    /**
     * Record id from the intent. It is sent with both the list and the delete requests and is
     * placed in the share URL.
     */
    private String rid;
    private PopupWindow window;
    private LinearLayout share_line, clear_line;
    /**
     * Confirmation dialog for clearing progress. Its button result comes back through
     * onClick(int).
     */
    BuyDialog mBuyDialog;
    private int totalNum = 0;
    /**
     * Final page count. It can be one more than preTotalPage when the last page is nearly full.
     */
    private int totalPage;//当前viewpager加载页数
    /**
     * Cells per page (num * 8), set when the icon list arrives.
     */
    private int pageNum = 0;
    private int preTotalPage;//按每页容量计算的页数
    private BookSanEntry bookSanEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_book_layout);
        screenHeight = DipUtil.getWindowHeight(this);
        screenWidth = DipUtil.getWindowWidth(this);
        // The cell size is one eighth of the width left after the dip16 and dip7 margins. Integer
        // division drops remainders, so with a usable width of 800 px and a scanHeight of 1050 px,
        // lwidth is 100 and num is 10.
        scanHeight = screenHeight - DipUtil.dip2px(this, 190);
        int lwidth = (screenWidth
                - (int) getResources().getDimension(R.dimen.dip16)
                - (int) getResources().getDimension(R.dimen.dip7)) / 8;
        num = scanHeight / lwidth;
        mBuyDialog = new BuyDialog(this);
        mBuyDialog.setmDialogLisTener(this);
        mBuyDialog.setVipGone();
        mTitleHelper.getmRightIv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightIv1().setImageResource(R.drawable.selector_write_book_top_right);
        // The popup is created further down, but this handler only reads window when the icon is
        // tapped, and by then onCreate has assigned it. Tapping toggles the popup.
        mTitleHelper.getmRightIv1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                } else {
                    // The -10dp vertical offset pulls the popup up so it sits closer to the icon.
                    window.showAsDropDown(mTitleHelper.getmRightIv1(), 0, -DipUtil.dip2px(BrowseBookActivity.this, 10));
                }
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.popupwindow_layout, null);
        share_line = (LinearLayout) content.findViewById(R.id.share_line);
        clear_line = (LinearLayout) content.findViewById(R.id.clear_line);
        // Fixed-size popup, 92dp by 91dp, holding the share and clear options.
        window = new PopupWindow(content, DipUtil.dip2px(this, 92), DipUtil.dip2px(this, 91));
        window.setOutsideTouchable(false);
        window.update();
        share_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // The share link is the chaojing.html page with id set to this record's rid,
                // shared with type "13".
                String url = NetHelper.getH5Url("chaojing.html", "id", rid);
                ShareDialog dialog = new ShareDialog(BrowseBookActivity.this);
                dialog.setShareType("13");
                dialog.setShareContent("书写经文，成就大愿",
                                "抄经表达的是一种心意，其实在心中默念佛号及法语也是一种很简单的自我修行方式。诸供养中，法供养为最，字字珠玑的文字般若，是增长智慧，净化心灵的重要泉源，书法可以怡情养性，抄经可以端正身心，即是中国佛教的创举，也是中国固有的国粹。", url);
                dialog.showDialog();
            }
        });
        clear_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks for confirmation. The delete request is sent from onClick(int) when
                // the dialog reports type 1.
                mBuyDialog.setContent("您确定删除本次抄写的进度，重新开始抄写吗？");
                mBuyDialog.setVipGone();
                mBuyDialog.showDialog();
                window.dismiss();
            }
        });
        // initView must run before postData, because it reads rid from the intent and postData
        // sends it.
        initView();
        postData();
    }

    private void postData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", rid);
        // Tag 0 routes the reply into the page-building branch of onResponse.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlBookiconlist, params, 0), this);
    }

    /**
     * 对view进行初始化
     */
    private void initView() {
        book_name = getIntent().getStringExtra("book_name");
        setTitle(book_name);
        rid = getIntent().getStringExtra("rid");
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        group = (LinearLayout) findViewById(R.id.points);
        viewPagerList = new ArrayList<>();
        // Uses totalPage and ivPoints, which are set only after the list arrives. Until then the
        // pager has no adapter, so no page can be selected.
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 小点变化
                for (int i = 0; i < totalPage; i++) {
                    if (i == position) {
                        ivPoints[i].setImageResource(R.drawable.write_point1);
                    } else {
                        ivPoints[i].setImageResource(R.drawable.write_point2);
                    }
                }

            }
        });
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
    }

    @Override
    public void onResponse(String result, NetPackageParams packageParams) {
        super.onResponse(result, packageParams);
        // Logs the full request URL.
        LogUtil.e(packageParams.getUrlFull());
        // Any result code other than 200 shows the server's description as a toast and builds no
        // pages. The loading dialog is hidden here too.
        if (NetHelper.getResultByJson(result) != 200) {
            hideLoadDialog();
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            // Tag 0: the icon list reply from postData.
            if (packageParams.getmTag() == 0) {
                bookSanEntry = JsonUtil.fromJson(result, BookSanEntry.class);
                totalNum = bookSanEntry.getContent().getList().size();//当前数量
                pageNum = num * 8;//每页num行，每行8格
                double prepage = (Double.valueOf(totalNum) / Double.valueOf(pageNum));
                // Plain page count by ceiling. For example, with num = 10, pageNum is 80, so 75
                // icons give preTotalPage 1 and 150 icons give 2.
                preTotalPage = (int) Math.ceil(prepage);
                // 最后一页超过7行时，多加一页
                if (preTotalPage == 1) {
                    if (totalNum > num * 7) {
                        double page = (Double.valueOf(totalNum) / Double.valueOf(pageNum));
                        totalPage = (int) Math.ceil(page) + 1;
                    } else {
                        double page = (Double.valueOf(totalNum) / Double.valueOf(pageNum));
                        totalPage = (int) Math.ceil(page);
                    }
                } else {
                    // Counts the filled cells on the last page: yd_num1 = pageNum - (pageNum *
                    // smallpage - totalNum). The difference is never negative because smallpage is
                    // a ceiling. With num = 10: 150 icons leave 70 filled cells and keep 2 pages,
                    // while 155 leave 75 and give 3. A full multiple such as 160 leaves 80 filled
                    // cells and also gets an extra page. An empty list gives smallpage 0, so
                    // yd_num1 equals pageNum and totalPage becomes 1.
                    double smallpa = (Double.valueOf(totalNum) / Double.valueOf(pageNum));
                    int smallpage = (int) Math.ceil(smallpa);
                    if ((pageNum * smallpage - totalNum) >= 0) {
                        int myd_num1 = pageNum * smallpage - totalNum;
                        int yd_num1 = pageNum - myd_num1;
                        if (yd_num1 > num * 7) {
                            totalPage = smallpage + 1;
                        } else {
                            totalPage = smallpage;
                        }
                    }
                }
                // Builds every page, including any extra ones, with exactly pageNum cells.
                for (int i = 0; i < totalPage; i++) {
                    WriteBrowseEntry.TestBean testBean = new WriteBrowseEntry.TestBean();
                    List<WriteBrowseEntry.TestTwoBean> tList = new ArrayList<>();
                    for (int j = 0; j < pageNum; j++) {
                        WriteBrowseEntry.TestTwoBean twoBean = new WriteBrowseEntry.TestTwoBean();
                        // Whichever nested branch runs, cell j of page i maps to list index
                        // pageNum * i + j. It gets content path plus entry when that index exists
                        // and the entry is neither null nor "", and "" otherwise.
                        if (totalPage > preTotalPage) {
                            if (i <= (totalPage - 1)) {
                                double smallpa = (Double.valueOf(totalNum) / Double.valueOf(pageNum));
                                int smallpage = (int) Math.ceil(smallpa);
                                if ((pageNum * smallpage - totalNum) >= 0) {
                                    int myd_num1 = pageNum * smallpage - totalNum;
                                    int yd_num1 = pageNum - myd_num1;
                                    if (yd_num1 > num * 7) {
                                        if (pageNum * i + j < bookSanEntry.getContent().getList().size()) {
                                            if (bookSanEntry.getContent().getList().get(pageNum * i + j) != null
                                                    && !bookSanEntry.getContent().getList().get(pageNum * i + j).equals("")) {
                                                twoBean.setImgUrl(bookSanEntry.getContent().getPath() + bookSanEntry.getContent().getList().get(pageNum * i + j));
                                            } else {
                                                twoBean.setImgUrl("");
                                            }
                                        } else {
                                            twoBean.setImgUrl("");
                                        }
                                    } else {
                                        if (pageNum * i + j < bookSanEntry.getContent().getList().size()) {
                                            if (bookSanEntry.getContent().getList().get(pageNum * i + j) != null
                                                    && !bookSanEntry.getContent().getList().get(pageNum * i + j).equals("")) {
                                                twoBean.setImgUrl(bookSanEntry.getContent().getPath() + bookSanEntry.getContent().getList().get(pageNum * i + j));
                                            } else {
                                                twoBean.setImgUrl("");
                                            }
                                        } else {
                                            twoBean.setImgUrl("");
                                        }
                                    }
                                }
                            } else {
                                twoBean.setImgUrl("");
                            }
                        } else {
                            double smallpa = (Double.valueOf(totalNum) / Double.valueOf(pageNum));
                            int smallpage = (int) Math.ceil(smallpa);
                            if ((pageNum * smallpage - totalNum) >= 0) {
                                int myd_num1 = pageNum * smallpage - totalNum;
                                int yd_num1 = pageNum - myd_num1;
                                if (yd_num1 > num * 7) {
                                    if (pageNum * i + j < bookSanEntry.getContent().getList().size()) {
                                        if (bookSanEntry.getContent().getList().get(pageNum * i + j) != null
                                                && !bookSanEntry.getContent().getList().get(pageNum * i + j).equals("")) {
                                            twoBean.setImgUrl(bookSanEntry.getContent().getPath() + bookSanEntry.getContent().getList().get(pageNum * i + j));
                                        } else {
                                            twoBean.setImgUrl("");
                                        }
                                    } else {
                                        twoBean.setImgUrl("");
                                    }
                                } else {
                                    if (pageNum * i + j < bookSanEntry.getContent().getList().size()) {
                                        if (bookSanEntry.getContent().getList().get(pageNum * i + j) != null
                                                && !bookSanEntry.getContent().getList().get(pageNum * i + j).equals("")) {
                                            twoBean.setImgUrl(bookSanEntry.getContent().getPath() + bookSanEntry.getContent().getList().get(pageNum * i + j));
                                        } else {
                                            twoBean.setImgUrl("");
                                        }
                                    } else {
                                        twoBean.setImgUrl("");
                                    }
                                }
                            }
                        }
                        // Cells past the end of the list, and all cells on added pages, carry ""
                        // as their image URL.
                        tList.add(twoBean);
                    }
                    testBean.setTlist(tList);
                    listDatas.add(testBean);
                }
                // One dot per page, with the first highlighted to match the pager's starting page.
                ivPoints = new ImageView[totalPage];
                for (int i = 0; i < totalPage; i++) {
                    ivPoints[i] = new ImageView(BrowseBookActivity.this);
                    if (i == 0) {
                        ivPoints[i].setImageResource(R.drawable.write_point1);
                    } else {
                        ivPoints[i].setImageResource(R.drawable.write_point2);
                    }
                    // Padding is given in pixels, not dp.
                    ivPoints[i].setPadding(8, 8, 8, 8);
                    group.addView(ivPoints[i]);
                }
                GridView gridView[] = new GridView[totalPage];
                BrowseBookAdapter[] browseBookAdapter = new BrowseBookAdapter[totalPage];
                for (int i = 0; i < totalPage; i++) {
                    gridView[i] = (GridView) View.inflate(this, R.layout.write_gridview, null);
                    // Each adapter gets the full listDatas plus its page index i, and the record's
                    // name, num, ratio, datestr and bicon, so it can draw its own slice.
                    browseBookAdapter[i] = new BrowseBookAdapter(this, listDatas, i, mPageSize, num, totalPage, bookSanEntry.getContent().getName(), bookSanEntry.getContent().getNum(),
                            bookSanEntry.getContent().getRatio(), bookSanEntry.getContent().getDatestr(), bookSanEntry.getContent().getBicon());
                    gridView[i].setAdapter(browseBookAdapter[i]);
                    viewPagerList.add(gridView[i]);
                }
                // Pages are handed to the pager only after every GridView is built. The loading
                // dialog is hidden once they are in place.
                viewpager.setAdapter(new MyViewPagerAdapter(viewPagerList));
                hideLoadDialog();
                // Resets the dots so page 0 is highlighted after the adapter is set.
                for (int i = 0; i < totalPage; i++) {
                    if (i == 0) {
                        ivPoints[i].setImageResource(R.drawable.write_point1);
                    } else {
                        ivPoints[i].setImageResource(R.drawable.write_point2);
                    }
                }
            }
            // Tag 1: the delete from postClearData succeeded. This screen and BookRecordActivity
            // are closed through the application, and a "write_book_refresh" broadcast is sent.
            if (packageParams.getmTag() == 1) {
                TJApplication tjApplication = (TJApplication) getApplication();
                tjApplication.FinishActivityByClass(BrowseBookActivity.class);
                tjApplication.FinishActivityByClass(BookRecordActivity.class);
                Intent intent = new Intent("write_book_refresh");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * BuyDialog callback. Any type dismisses the dialog, and only type 1 (confirm) sends the
     * delete.
     */
    @Override
    public void onClick(int type) {
        mBuyDialog.dismiss();
        if (type == 1) {
            postClearData();
        }
    }

    private void postClearData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rid", rid);
        // Tag 1 routes the reply to the finish-and-refresh branch of onResponse.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlBookdelete, params, 1), this);
    }
}
