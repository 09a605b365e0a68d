/*
 * Shows the layout analysis for one scene in one direction. It posts both values, received as
 * intent extras, to the server and appends one inflated row per returned list item to a container.
 * Up to three shop images are filled below the rows. The parsed reply is kept in mEntry, which the
 * image click handlers read later to open a shop's detail screen. Pressing back hands the same
 * scene and direction to the caller with RESULT_OK.
 */
package com.app.tianqi.zwtj.ui.activities.compass;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.LayoutAnaEntry;
import com.app.tianqi.zwtj.models.ShopListEntry;
import com.app.tianqi.zwtj.ui.activities.MainActivity;
import com.app.tianqi.zwtj.ui.activities.find.ShopDetailActivity;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

//布局分析
public class LayoutAnalysisActivity extends BaseActivity {

    /**
     * Container that receives one inflated row per list item of the reply; rows are only appended,
     * never removed.
     */
    private LinearLayout mContentLLY;

    /**
     * The three fixed shop image slots; slot i shows and opens the shop at index i of the reply's
     * shop list.
     */
    private ImageView[] mShopivs;
    /**
     * Scene and direction from the launching intent, sent as the "scene" and "fpos" request
     * parameters and handed back on back press.
     */
    String mChangjingName = "",mFangwei = "";
    /**
     * Stays null until a successful tag-0 response has been parsed.
     */
    LayoutAnaEntry mEntry = null;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_layout_analysis_layout);
        setTitle("布局分析");
        mContentLLY = (LinearLayout) findViewById(R.id.content_view);

        mShopivs = new ImageView[3];
        mShopivs[0] = (ImageView) findViewById(R.id.home_image1);
        mShopivs[1] = (ImageView) findViewById(R.id.home_image2);
        mShopivs[2] = (ImageView) findViewById(R.id.home_image3);
        // Images span the screen width less 40dp and keep a 702:346 ratio; a usable width of 960px
        // gives 960 * 346 / 702 = 473px after integer division.
        int viewWidth = mWidth - DipUtil.dip2px(this, 40);

        for(int i = 0;i < mShopivs.length ; i++){
            DipUtil.setViewHeight(mShopivs[i], viewWidth * 346 / 702);
            mShopivs[i].setTag(R.id.tag_01,i);
            mShopivs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Integer tag set above is turned into text and parsed back, so slot 2
                    // yields "2" and then 2.
                    int pos = StrUtil.nullToInt(view.getTag(R.id.tag_01).toString());
                    toShopDetailAc(pos);
                }
            });
        }

        // loadData reads mFangwei and mChangjingName, so iniData must have filled them before this
        // point.
        loadData();
    }

    @Override
    protected void iniData() {
        super.iniData();
        mChangjingName = getIntent().getStringExtra("mChangjingName");
        mFangwei = getIntent().getStringExtra("mFangwei");
    }

    /**
     * Copies the reply's shop at pos, field by field, into a ShopListEntry shop bean, because the
     * detail screen takes that type in its "bean" extra.
     */
    public void toShopDetailAc(final int pos){
        Intent intent = new Intent(this, ShopDetailActivity.class);
        ShopListEntry.ContentBean.ShoplistBean shoplistBean = new ShopListEntry.ContentBean.ShoplistBean();
        shoplistBean.setId(mEntry.getContent().getSlist().getShoplist().get(pos).getId());
        shoplistBean.setBucket_type(mEntry.getContent().getSlist().getShoplist().get(pos).getBucket_type());
        shoplistBean.setActive_img(mEntry.getContent().getSlist().getShoplist().get(pos).getActive_img());
        shoplistBean.setCid(mEntry.getContent().getSlist().getShoplist().get(pos).getCid());
        shoplistBean.setCurrency_type(mEntry.getContent().getSlist().getShoplist().get(pos).getCurrency_type());
        shoplistBean.setDesc(mEntry.getContent().getSlist().getShoplist().get(pos).getDesc());
        shoplistBean.setIs_active(mEntry.getContent().getSlist().getShoplist().get(pos).getIs_active());
        shoplistBean.setList_img(mEntry.getContent().getSlist().getShoplist().get(pos).getList_img());
        shoplistBean.setNum(mEntry.getContent().getSlist().getShoplist().get(pos).getNum());
        shoplistBean.setShop_img(mEntry.getContent().getSlist().getShoplist().get(pos).getShop_img());
        shoplistBean.setSur_num(mEntry.getContent().getSlist().getShoplist().get(pos).getSur_num());
        shoplistBean.setType(mEntry.getContent().getSlist().getShoplist().get(pos).getType());
        shoplistBean.setShop_name(mEntry.getContent().getSlist().getShoplist().get(pos).getShop_name());
        // Only the shop's first category is copied, so its category list must hold at least one
        // entry.
        ShopListEntry.ContentBean.ShoplistBean.CatBean catBean = new ShopListEntry.ContentBean.ShoplistBean.CatBean();
        catBean.setPrice(mEntry.getContent().getSlist().getShoplist().get(pos).getCat().get(0).getPrice());
        catBean.setVip_price(mEntry.getContent().getSlist().getShoplist().get(pos).getCat().get(0).getVip_price());
        catBean.setDuration(mEntry.getContent().getSlist().getShoplist().get(pos).getCat().get(0).getDuration());
        catBean.setId(mEntry.getContent().getSlist().getShoplist().get(pos).getCat().get(0).getId());
        catBean.setShopid(mEntry.getContent().getSlist().getShoplist().get(pos).getCat().get(0).getShopid());
        List<ShopListEntry.ContentBean.ShoplistBean.CatBean> catlist = new ArrayList<>();
        catlist.add(catBean);
        shoplistBean.setCat(catlist);
        intent.putExtra("bean",shoplistBean);
        intent.putExtra("type",mEntry.getContent().getSlist().getShoplist().get(pos).getCatype());
        startActivity(intent);
    }

    @Override
    public void onBackPressed(){
        // Reuses the launching intent as the result, so the scene and direction go back under the
        // keys they arrived with, ready for the caller's onActivityResult.
        Intent intent = getIntent();
        intent.putExtra("mChangjingName",mChangjingName);
        intent.putExtra("mFangwei",mFangwei);
        setResult(RESULT_OK,intent);
        finish();
    }

    public void onDoneListener(View view)
    {
        // Starts MainActivity with an "index" extra of 1; finish is not called, so this screen
        // stays on the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("index",1);
        startActivity(intent);
    }
    /**
     * 加载列表
     */
    private void loadData() {
        // The dialog stays up until onResponse hides it, on success and on error alike. Tag 0
        // marks this request, and onResponse parses only replies carrying that tag.
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("fpos",mFangwei);
        param.put("scene",mChangjingName);

        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlluopanbujudetail, param,0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        int resultCode = NetHelper.getResultByJson(result);
        // Any code other than 200 shows the server's own description as a toast, and nothing is
        // drawn.
        if (resultCode != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                mEntry = JsonUtil.fromJson(result, LayoutAnaEntry.class);
                if (mEntry != null && mEntry.getContent() != null) {
                    for(int i = 0 ; i < mEntry.getContent().getList().size() ; i++) {
                        LayoutAnaEntry.ContentBean.ListBean listBean = mEntry.getContent().getList().get(i);
                        View view = LayoutInflater.from(this).inflate(R.layout.layout_analysis_layout, null);
                        ((TextView) view.findViewById(R.id.tv_title)).setText(StrUtil.nullToStr(listBean.getTitle()));
                        // A row's badge is shown only when the item has a yiji value; otherwise it
                        // is removed from the layout with GONE.
                        if(!StrUtil.isEmpty(listBean.getYiji())) {
                            // Any value other than "宜" switches the badge to the outlined
                            // background with #ff4d0c text, while "宜" keeps the layout's default
                            // look.
                            if(!listBean.getYiji().equals("宜")){
                                view.findViewById(R.id.tv_desc).setBackgroundResource(R.drawable.round_tra_sff4d0c_50);
                                ((TextView) view.findViewById(R.id.tv_desc)).setTextColor(Color.parseColor("#ff4d0c"));
                            }
                            ((TextView) view.findViewById(R.id.tv_desc)).setText(listBean.getYiji() + listBean.getJixiong_zhishu());
                            // The badge text joins yiji with the index, so "宜" and "80" give
                            // "宜80".
                            view.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
                        }else{
                            view.findViewById(R.id.tv_desc).setVisibility(View.GONE);
                        }
                        ((TextView) view.findViewById(R.id.tv_content)).setText(StrUtil.nullToStr(listBean.getContent()));
                        ImageView iv_header = (ImageView) view.findViewById(R.id.iv_header);
                        // A null or empty image hides the header, though the load call below still
                        // runs with the null-converted value.
                        if(listBean.getImg() == null || listBean.getImg().equals("")){
                            iv_header.setVisibility(View.GONE);
                        }
                        ImageLoadUtil.loadImg(this, StrUtil.nullToStr(listBean.getImg()), iv_header);
                        mContentLLY.addView(view);
                    }
                    // With no shops, the shop area and its divider line are both hidden; otherwise
                    // both are shown and shop j fills slot j.
                    if(mEntry.getContent().getSlist().getShoplist() == null || mEntry.getContent().getSlist().getShoplist().size() == 0){
                        findViewById(R.id.ls1).setVisibility(View.GONE);
                        findViewById(R.id.three_list_line).setVisibility(View.GONE);
                    }else{
                        findViewById(R.id.ls1).setVisibility(View.VISIBLE);
                        findViewById(R.id.three_list_line).setVisibility(View.VISIBLE);
                        for(int j = 0;j < mEntry.getContent().getSlist().getShoplist().size(); j++){
                            // Slots are made visible one per shop, so with two shops the third
                            // slot keeps its layout visibility.
                            mShopivs[j].setVisibility(View.VISIBLE);
                            ImageLoadUtil.loadImg(this, mEntry.getContent().getSlist().getShoplist().get(j).getList_img(), mShopivs[j]);
                        }
                    }
                }
            }
        }
    }
}
