/*
 * Shows a temple ranking screen for the category passed in the "type" extra. The screen has a list
 * of ranked users, a highlighted first-incense entry and the current user's own rank. Every
 * request is a POST carrying that type as "cattype", and every reply arrives in onResponse, which
 * tells them apart by tag. Tag 0 loads the ranking, tag 1 is a blessing sent from the
 * first-incense button or from a list row through the adapter callback, and tag 2 claims a reward.
 * A successful tag 1 or tag 2 reply calls loadData again, so the screen is redrawn from a fresh
 * tag-0 reply rather than patched locally.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.TempleRankEntry;
import com.app.tianqi.zwtj.ui.adapters.TempleRankAdapter;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements the adapter's listener so that blessing buttons inside list rows are routed to
 * onGoodLuck with the row position.
 */
public class TempleRankActivity extends BaseTempleActivity implements TempleRankAdapter.AppsTempleRankListener {

    private ListView rank_listView;

    /**
     * Holds the last parsed tag-0 reply. The first-incense button reads the uid and id of its
     * first-place entry, so that click relies on a ranking having been loaded.
     */
    private TempleRankEntry mTempleRankEntry;
    private TempleRankAdapter mTempleRankAdapter;

    //  头香信息布局
    private ImageView first_incense_head;
    private TextView first_incense_name;
    private TextView first_incense_content;
    private TextView first_good_luck;

    //  我的头香布局
    private ImageView my_incense_head;
    private TextView my_total_time;
    private TextView my_rank;

    private TextView no_up_incense_text;
    private RelativeLayout left_line;

    private TextView rank_item_icon_text;

    private ImageView star1;
    private ImageView star2;

    private TextView receive_text;

    /**
     * Read from the launching intent in initView and sent as "cattype" with each of the three
     * request kinds.
     */
    private String type;

    //写死
    private int[] mDrawables = {R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3};

    /**
     * Rows shown by the adapter. Each tag-0 reply replaces this list, and onGoodLuck positions
     * index into it.
     */
    private List<TempleRankEntry.ContentBean.RandlistBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_layout);
        // The order matters: initView reads type and finds the views before initListener attaches
        // listeners to them and loadData sends type.
        initView();
        initListener();
        loadData();
    }

    private void initView() {
        setTitle("排行榜");
        type = getIntent().getStringExtra("type");
        rank_listView = (ListView) findViewById(R.id.rank_listView);
        // The adapter starts with the empty list and is handed each new list through setCount once
        // a reply arrives.
        mTempleRankAdapter = new TempleRankAdapter(this, mList);
        rank_listView.setAdapter(mTempleRankAdapter);

        mTempleRankAdapter.setAppsTempleRankListener(this);

        first_incense_head = (ImageView) findViewById(R.id.first_incense_head);
        first_incense_name = (TextView) findViewById(R.id.first_incense_name);
        first_incense_content = (TextView) findViewById(R.id.first_incense_content);
        first_good_luck = (TextView) findViewById(R.id.first_good_luck);

        my_incense_head = (ImageView) findViewById(R.id.my_incense_head);
        my_total_time = (TextView) findViewById(R.id.my_total_time);
        my_rank = (TextView) findViewById(R.id.my_rank);

        no_up_incense_text = (TextView) findViewById(R.id.no_up_incense_text);
        left_line = (RelativeLayout) findViewById(R.id.left_line);

        rank_item_icon_text = (TextView) findViewById(R.id.rank_item_icon_text);

        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        receive_text = (TextView) findViewById(R.id.receive_text);



    }

    private void initListener() {
        first_good_luck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadDialog();
                HashMap<String, String> param = new HashMap<>();
                // Takes the uid and id of the first-place entry from the most recent ranking
                // reply.
                param.put("form_uid", mTempleRankEntry.getContent().getRandone().getUid());
                param.put("id", mTempleRankEntry.getContent().getRandone().getId());
                param.put("cattype", type);
                // Tag 1 marks a blessing. On success, onResponse reloads the ranking, and that
                // reply's isbless value sets the button's enabled state.
                mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlBless, param, 1), TempleRankActivity.this);
            }
        });
        receive_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postReceiver();
            }
        });
    }

    /**
     * Claims the reward for the current category with tag 2. On success, onResponse hides the
     * claim button and reloads the ranking.
     */
    private void postReceiver() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("cattype",type);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlReceiver,param,2),this);
    }

    /**
     * Requests the ranking with tag 0, which is the only reply that fills the list and the header
     * views.
     */
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("cattype", type);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlRandlist, param, 0), this);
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
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());

        // Any status other than 200 only shows the server's description as a toast and skips all
        // tag handling. The loading dialog has already been hidden above.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                mTempleRankEntry = JsonUtil.fromJson(result,TempleRankEntry.class);
                if(mTempleRankEntry.getContent().getRandlist()!=null){
                    // is_get decides the claim button: only "2" shows it, "0" and "1" hide it, and
                    // any other value leaves it as it was. The same value later chooses between
                    // current-month and last-month rank wording.
                    if(mTempleRankEntry.getContent().getIs_get().equals("0")){
                        receive_text.setVisibility(View.GONE);
                    }else if(mTempleRankEntry.getContent().getIs_get().equals("1")){
                        receive_text.setVisibility(View.GONE);
                    }else if(mTempleRankEntry.getContent().getIs_get().equals("2")){
                        receive_text.setVisibility(View.VISIBLE);
                    }
                    mList = mTempleRankEntry.getContent().getRandlist();
                    // Medal icons go to at most the first three rows. With 5 rows, positions 0 to
                    // 2 get the three icons; with 2 rows, only positions 0 and 1 get one.
                    // mDrawables is therefore never read past index 2.
                    if(mList.size()>=3){
                        for(int i = 0;i<3;i++){
                            mList.get(i).setRankicon(mDrawables[i]);
                        }
                    }else{
                        for(int i = 0;i<mList.size();i++){
                            mList.get(i).setRankicon(mDrawables[i]);
                        }
                    }
                    // The adapter must be given the new reference because mList was just
                    // reassigned and no longer points to the list the adapter was built with.
                    mTempleRankAdapter.setCount(this, mList);

                    if (mList.size() == 0) {
                        showEmptyView();
                        rank_listView.setVisibility(View.GONE);
                    }else {
                        hideEmptyView();
                        rank_listView.setVisibility(View.VISIBLE);
                    }
                }
                // An is_incense of "1" shows the blessing button and the line layout. Any other
                // value hides both and shows no_up_incense_text instead.
                if(mTempleRankEntry.getContent().getIs_incense().equals("1")){
                    no_up_incense_text.setVisibility(View.GONE);
                    left_line.setVisibility(View.VISIBLE);
                    first_good_luck.setVisibility(View.VISIBLE);
                }else{
                    no_up_incense_text.setVisibility(View.VISIBLE);
                    left_line.setVisibility(View.GONE);
                    first_good_luck.setVisibility(View.GONE);
                }
                if(mTempleRankEntry.getContent().getRandone()!=null){
                    if(mTempleRankEntry.getContent().getRandone().getRank()!=null){
                        rank_item_icon_text.setText(mTempleRankEntry.getContent().getRandone().getRank());
                    }
                    // An isbless of "1" gives the button the selected background and disables it,
                    // so the same entry cannot be blessed again from here. Any other non-empty
                    // value re-enables it. A null or empty value leaves the button unchanged.
                    if(mTempleRankEntry.getContent().getRandone().getIsbless()!=null&&!mTempleRankEntry.getContent().getRandone().getIsbless().equals("")){
                        if(mTempleRankEntry.getContent().getRandone().getIsbless().equals("1")){
                            first_good_luck.setBackgroundResource(R.drawable.button1_sel);
                            first_good_luck.setEnabled(false);
                        }else{
                            first_good_luck.setBackgroundResource(R.drawable.button1);
                            first_good_luck.setEnabled(true);
                        }
                    }
                    if(mTempleRankEntry.getContent().getRandone().getHeadicon()!=null){
                        ImageLoadUtil.loadCircleImg(this, mTempleRankEntry.getContent().getRandone().getHeadicon(),first_incense_head);
                    }

                    if(mTempleRankEntry.getContent().getRandone().getUsername()!=null){
                        first_incense_name.setText(mTempleRankEntry.getContent().getRandone().getUsername());
                    }
                    first_incense_content.setText("今日头香修行值+" + mTempleRankEntry.getContent().getRandone().getBurn_date());
                    // Up to two nickname entries become star images, and a third is ignored. Each
                    // string is turned into an int and reduced by one, then getId clamps it into a
                    // StarTxtIds index. For example, "3" gives index 2, and "0" gives -1, which
                    // becomes 0.
                    if(mTempleRankEntry.getContent().getRandone().getNickname()!=null&&mTempleRankEntry.getContent().getRandone().getNickname().size()>0){
                        String nick = mTempleRankEntry.getContent().getRandone().getNickname().get(0);
                        int id = Config.Common.StarTxtIds[getId(StrUtil.nullToInt(nick) - 1)];
                        star1.setImageResource(id);
                        star1.setVisibility(View.VISIBLE);
                        if(mTempleRankEntry.getContent().getRandone().getNickname().size()>1){
                            star2.setVisibility(View.VISIBLE);
                            nick = mTempleRankEntry.getContent().getRandone().getNickname().get(1);
                            id = Config.Common.StarTxtIds[getId(StrUtil.nullToInt(nick) - 1)];
                            star2.setImageResource(id);
                        }else{
                            star2.setVisibility(View.GONE);
                        }
                    }else{
                        star1.setVisibility(View.GONE);
                        star2.setVisibility(View.GONE);
                    }

                }

                if(mTempleRankEntry.getContent().getRank()!=null){
                    if(mTempleRankEntry.getContent().getRank().getHeadicon()!=null&&!mTempleRankEntry.getContent().getRank().getHeadicon().equals("")){
                        ImageLoadUtil.loadCircleImg(this, mTempleRankEntry.getContent().getRank().getHeadicon(),my_incense_head);
                    }else{
                        // When the reply has no head icon for the user, falls back to the
                        // "headicon" value in the user preferences, defaulting to an empty string.
                        String head_icon= mUserSharedper.getString("headicon", "");
                        ImageLoadUtil.loadCircleImg(this, head_icon, my_incense_head);
                    }
                    if(mTempleRankEntry.getContent().getRank().getBurn_data()!=null){
                        my_total_time.setText("拜佛总时间"+mTempleRankEntry.getContent().getRank().getBurn_data());
                    }
                    if(mTempleRankEntry.getContent().getRank().getRank()!=null){
                        // When is_get is "0" or "1", a rank of "0" shows the
                        // not-yet-ranked-this-month text and any other rank such as "5" shows the
                        // current-rank text with 5. When is_get is "2", the same value is shown as
                        // last month's rank.
                        if(mTempleRankEntry.getContent().getIs_get().equals("0")||mTempleRankEntry.getContent().getIs_get().equals("1")){
                            if(mTempleRankEntry.getContent().getRank().getRank().equals("0")){
                                my_rank.setText("当月暂未上榜");
                            }else{
                                my_rank.setText("当前排名第"+mTempleRankEntry.getContent().getRank().getRank()+"名");
                            }
                        }else if(mTempleRankEntry.getContent().getIs_get().equals("2")){
                            my_rank.setText("上月排名第"+mTempleRankEntry.getContent().getRank().getRank()+"名");
                        }
                    }
                }
            }
            // These tag checks sit outside the tag-0 block but still inside the success branch, so
            // failed blessings or claims trigger no reload.
            if(packageParams.getmTag() == 1){   //加持
                loadData();
            }
            if(packageParams.getmTag() == 2){   //领取
                showShortToast("领取成功");
                receive_text.setVisibility(View.GONE);
                loadData();
            }

        }
    }


    /**
     * Passes 0 to 13 through unchanged and maps anything else, such as -1 or 14, to 0. An
     * out-of-range nickname value therefore shows the first star image.
     */
    private int getId(int i) {
        if (i < 0 || i >= 14) {
            return 0;
        } else {
            return i;
        }
    }

    @Override
    public void onGoodLuck(int position) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("form_uid", mList.get(position).getUid());
        param.put("id", mList.get(position).getId());
        param.put("cattype", type);

        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlBless, param, 1), TempleRankActivity.this);
    }
}
