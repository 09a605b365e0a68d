/*
 * Renders a mixed list of CustomGodEntry rows with one of three layouts picked by the entry's
 * type: a service card with price, a voice item, or a question form whose options are built at
 * bind time. getItemViewType hands that type to the ListView, so recycled views only come back to
 * rows of the same layout. The question form writes the chosen option and the typed text back into
 * its CustomGodEntry, so both survive scrolling and stay readable from mData. Its heading comes
 * from mQues_title, which the owner sets through setmQues_title.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.models.CustomGodEntry;
import com.app.tianqi.zwtj.models.GodVoicelEntry;
import com.app.tianqi.zwtj.models.MasterQuestionEntry;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class GodAdapter extends BaseAdapter {

    /**
     * These values are compared against CustomGodEntry.getType(); they must stay below the four
     * types getViewTypeCount() reserves.
     */
    public static int ViewTypeService=1;//详情列表
    public static int ViewTypeVoice=3;//语音列表
    public static int ViewTypeAsk=0;


    private List<CustomGodEntry> mData;
    private LayoutInflater inflater;
    private Context context;
    public int mWidth=0;
    public int mScreenWidth = 0;
    private String mQues_title="";
    private List<TextView> askServiceList;

    public GodAdapter(List<CustomGodEntry> mData, Context context) {
        this.mData = mData;
        this.context = context;
        this.inflater= LayoutInflater.from(context);
        this.mScreenWidth= DipUtil.getWindowWidth(context);
        // A quarter of the screen less 100 dp, e.g. (1080 - 300)/4 = 195 if dip2px(100) gives 300;
        // 120 is used when this works out to zero.
        this.mWidth= (mScreenWidth-DipUtil.dip2px(context,100))/4;
        if (mWidth==0){
            mWidth=120;
        }
        askServiceList=new ArrayList<>();
    }

    public String getmQues_title() {
        return mQues_title;
    }

    public void setmQues_title(String mQues_title) {
        this.mQues_title = mQues_title;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        CustomGodEntry entry=mData.get(position);
        // The entry's own type is the view type, so every type must lie in 0..3 to fit
        // getViewTypeCount().
        return entry.getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CustomGodEntry bean=mData.get(position);
        if (bean.getType()==ViewTypeService){
            //类型一
            if (convertView==null) {
                convertView = inflater.inflate(R.layout.layout_item_god_detail_service, null);
            }

           ImageView iv_header = ViewHolderUtil.get(convertView, R.id.iv_header);
            ImageView price_type_iv = ViewHolderUtil.get(convertView, R.id.price_type_iv);
            ImageView iv_header1= ViewHolderUtil.get(convertView, R.id.iv_header1);
            TextView tv_name= ViewHolderUtil.get(convertView, R.id.tv_name);
            TextView tv_title= ViewHolderUtil.get(convertView, R.id.tv_title);
            TextView tv_content= ViewHolderUtil.get(convertView, R.id.tv_content);

            // Shows the raw price, then the same value divided by 100 in parentheses, e.g. price
            // "1500" yields 1500 and 15.0; a price that is not a number makes Float.valueOf throw.
            tv_name.setText(StrUtil.nullToStr(bean.getServiceslEntry().getPrice()+"("+"\uFFE5"+(Float.valueOf(bean.getServiceslEntry().getPrice())/100)+")"));
            String status=bean.getServiceslEntry().getOrderstatus();
            // Order status must be non-null: "1" and "2" show the talk selector, "0" shows
            // master_check, and any other value shows master_check_sel.
            if (status.equals("1")||status.equals("2")){
               iv_header.setImageResource(R.drawable.selector_master_talk);
            }else if (status.equals("0")){
                iv_header.setImageResource(R.drawable.master_check);
            }else {
                iv_header.setImageResource(R.drawable.master_check_sel);
            }

            // Currency type "1" picks the money icon; any other value, including null, picks
            // find_icon.
            if (StrUtil.nullToStr(bean.getServiceslEntry().getCurrency_type()).equals("1")){
                price_type_iv.setImageResource(R.drawable.money);
            }else {
                price_type_iv.setImageResource(R.drawable.find_icon);
            }

            tv_title.setText(StrUtil.nullToStr(bean.getServiceslEntry().getName()));
            tv_content.setText(StrUtil.nullToStr(bean.getServiceslEntry().getDesc()));

            ViewGroup.LayoutParams param=iv_header1.getLayoutParams();
            // Square icon sized on a 750 base: 1080*124/750 = 178 px on a 1080 px screen.
            param.width=mScreenWidth*124/750;
            param.height=mScreenWidth*124/750;
            iv_header1.setLayoutParams(param);
            ImageLoadUtil.loadImg(context, bean.getServiceslEntry().getIcon(), iv_header1);

        }else if (bean.getType()==ViewTypeVoice){
            //类型二
            if (convertView==null) {
                convertView = inflater.inflate(R.layout.layout_item_god_detail_voice, null);
            }
            RelativeLayout voicerly= ViewHolderUtil.get(convertView, R.id.voice_rly);
            TextView tv_title= ViewHolderUtil.get(convertView, R.id.tv_title);
            TextView tv_name= ViewHolderUtil.get(convertView, R.id.tv_name);
            TextView tv_time= ViewHolderUtil.get(convertView, R.id.tv_time);
            TextView tv_count= ViewHolderUtil.get(convertView, R.id.tv_content);
            ImageView sl_iv = ViewHolderUtil.get(convertView, R.id.sl_iv);

           GodVoicelEntry.ContentBean.CatelistBean VoicelEntry=bean.getVoicelEntry();

            tv_title.setText(StrUtil.nullToStr(VoicelEntry.getProblem()));
            // The audio time gets a double quote appended, so 35 reads 35".
            tv_time.setText(StrUtil.nullToStr(VoicelEntry.getAudio_time()+"\""));
            tv_count.setText(StrUtil.nullToStr(VoicelEntry.getCountnum()+"人偷听"));
            // The price label is blanked when type is "1" or an audio URL is present; only
            // otherwise does the price show.
            if (StrUtil.nullToStr(VoicelEntry.getType()).equals("1")||!StrUtil.isEmpty(VoicelEntry.getAudio_url())){
                tv_name.setText("");
            }else{
                tv_name.setText(StrUtil.nullToStr(VoicelEntry.getPrice()+"天玉偷听"));
            }
            // getPro_type() must not be null; only "1" shows sl_iv.
            if (VoicelEntry.getPro_type().equals("1")){
                sl_iv.setVisibility(View.VISIBLE);
            }else{
                sl_iv.setVisibility(View.GONE);
            }

            voicerly.setTag(position);
        }else if (bean.getType()==ViewTypeAsk){
           //类型三
            if (convertView==null) {
                // The layout and its text watcher are set up only when a fresh view is inflated,
                // so a recycled form never gains a second watcher.
                convertView = inflater.inflate(R.layout.layout_item_god_detail_ask, null);
                final EditText et_typed=ViewHolderUtil.get(convertView, R.id.et_content);
                // The question is saved on the entry of the row bound last (the field's tag) as it
                // is typed.
                et_typed.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The tag is read on each change rather than captured, so edits go to
                        // whichever row the view is bound to now.
                        mData.get((int) et_typed.getTag()).setProblem(s.toString());
                    }
                });
            }
            final List<MasterQuestionEntry.ContentBean.ListBean> askEntry=bean.getAskEntry();

            final LinearLayout ll_ask=  ViewHolderUtil.get(convertView, R.id.ll_ask);
            final LinearLayout ll_open=  ViewHolderUtil.get(convertView, R.id.ll_open_ask);
            final TextView tv_ask=ViewHolderUtil.get(convertView, R.id.tv_ask_done);
            TextView ques_title=ViewHolderUtil.get(convertView,R.id.ques_title);

            final EditText et_content=ViewHolderUtil.get(convertView, R.id.et_content);
            // This comes before setText because restoring the text fires the watcher. The watcher
            // then writes that same text back to this row's entry rather than the previously bound
            // one, and with no tag yet its int cast of null would throw.
            et_content.setTag(position);
            // getProblem() must be non-null. It restores the question text saved on the entry as
            // it was typed.
            if (bean.getProblem().isEmpty()){
                et_content.setText("");
            }else {
                et_content.setText(bean.getProblem());
            }

            tv_ask.setTag(-1315);
            ques_title.setText(""+mQues_title);
            //色板组件
            Resources resource = context.getResources();
            // A state list, so the option text color follows the selected and enabled states
            // switched below.
            final ColorStateList csl = resource.getColorStateList(R.color.gray9_main);
            // Option width is a quarter of the window less 40 dp, minus 20; with 1080 px and
            // dip2px(40) = 120 that is 960/4 - 20 = 220.
            int width=(DipUtil.getWindowWidth(context)-DipUtil.dip2px(context,40))/4-20;

            // Options are rebuilt on every bind, since a recycled form may still hold another
            // row's options.
            ll_ask.removeAllViews();
            // ll_open is selected unless isOpen equals "2"; a null isOpen also counts as selected.
            ll_open.setSelected(!"2".equals(bean.getIsOpen()));

            // Four question options per row; the last row holds the remainder
            for (int i=0;i<=askEntry.size()/4;i++){
                // With 6 options size/4 is 1: row 0 holds options 0-3, and row 1, since 6%4 = 2,
                // holds options 4 and 5. With 8 options the loop also reaches i = 2, but 8%4 = 0
                // skips it; with no options, no row is added.
                if (i<askEntry.size()/4 || askEntry.size()%4!=0){
                    LinearLayout linearLayout=new LinearLayout(context);
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0,0,0,15);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(layoutParams);
                    for (int j=0;j<4;j++) {
                        if (i<askEntry.size()/4 || askEntry.size()%4>j) {
                            LogUtil.e(j + "");
                            TextView textView = new TextView(context);
                            textView.setTextColor(csl);
                            textView.setGravity(Gravity.CENTER);
                            textView.setText(askEntry.get(i * 4 + j).getName());
                            textView.setWidth(width);
                            textView.setTextSize(15);
                            textView.setPadding(0, 12, 0, 12);
                            // Option ids run consecutively from godVoiveName, which lets the click
                            // handler find every option by index inside ll_ask; the tag holds the
                            // same index.
                            textView.setId(R.id.godVoiveName + (i * 4 + j));
                            textView.setTag(i * 4 + j);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(15, 0, 15, 20);

                            textView.setLayoutParams(lp);
                            textView.setBackgroundResource(R.drawable.selector_line_gray9_main);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing all options first leaves only the clicked one
                                    // selected, and disabling it keeps it from being clicked again
                                    // while chosen.
                                    for (int k = 0; k < askEntry.size(); k++) {
                                        TextView tView = (TextView) ll_ask.findViewById(R.id.godVoiveName + k);
                                        tView.setSelected(false);
                                        tView.setEnabled(true);
                                    }
                                    TextView testView = (TextView) v;
                                    LogUtil.e(testView.getText().toString());
                                    testView.setEnabled(false);
                                    testView.setSelected(true);
                                    int index = (int) v.getTag();
                                    // The ask button shows the chosen option's price, prefixed for
                                    // currency type "1" and suffixed otherwise.
                                    if (StrUtil.nullToStr(askEntry.get(index).getCurrency_type()).equals("1")) {
                                        tv_ask.setText("\uFFE5" + askEntry.get(index).getPrice() + "  我要提问");
                                    } else {
                                        tv_ask.setText(askEntry.get(index).getPrice() + "天玉  我要提问");
                                    }

                                    // The chosen index is stored as the service id, along
                                    // with the question text typed so far.
                                    mData.get(position).setService_id("" + index);
                                    mData.get(position).setProblem(et_content.getText().toString());
                                }
                            });
                            // The option held in service_id is selected again on every bind;
                            // before any choice ("-1") the first option is preselected.
                            if (i * 4 + j == (bean.getService_id().equals("-1") ? 0 : StrUtil.nullToInt(bean.getService_id()))) {
                                textView.setEnabled(false);
                                textView.setSelected(true);
                               // Writing the index back turns the initial "-1" into "0", so the
                               // entry records the preselected option even before any click.
                               mData.get(position).setService_id("" + textView.getTag());

                                if (StrUtil.nullToStr(askEntry.get(i * 4 + j).getCurrency_type()).equals("1")) {
                                    tv_ask.setText("\uFFE5" + askEntry.get(i * 4 + j).getPrice() + "  我要提问");
                                } else {
                                    tv_ask.setText(askEntry.get(i * 4 + j).getPrice() + "天玉  我要提问");
                                }
                            }
                            linearLayout.addView(textView);
                        }
                    }
                    ll_ask.addView(linearLayout);
                }
            }
        }

        return convertView;
    }
}
