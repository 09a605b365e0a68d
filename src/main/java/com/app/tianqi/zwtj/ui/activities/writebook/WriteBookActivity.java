/*
 * Runs one copying session for a book, where the user writes its characters one at a time on a
 * square signature pad. On start it posts the book id to the book-home URL (tag 0), shows the
 * returned text with the current character enlarged and coloured, and scrolls a strip that only
 * code can move to that character. Each "next" tap saves the pad as an image and uploads it to the
 * save URL (tag 1). The reply either moves the highlight on by one or, when the copy is finished,
 * offers dedication and sharing and reloads from the start. Both kinds of reply arrive through the
 * shared onResponse, which tells them apart by tag, and a "write_book_refresh" broadcast also
 * triggers a reload.
 */
package com.app.tianqi.zwtj.ui.activities.writebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.BookHomeEntry;
import com.app.tianqi.zwtj.models.SaveWritePicEntry;
import com.app.tianqi.zwtj.ui.activities.temple.BaseTempleActivity;
import com.app.tianqi.zwtj.ui.dialogs.HxDialog;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.ui.widgets.write.SignatureView;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.FileUtil;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 写经页面
 */
public class WriteBookActivity extends BaseTempleActivity implements
        View.OnClickListener {

    private TextView next_word, book_word_text, index_word_text,
            what_bai_text, record_text, reset_text, scan_text;
    private ListView add_listview;
    private HorizontalScrollView hscrollview;
    // 进度条
    private SeekBar seek_bar;
    /**
     * Built from the main colour, but the shown code only assigns it and never reads it.
     */
    private ColorStateList redColors;
    // 当前是第几个字
    private int index = 0;
    /**
     * Rebuilt from scratch on each reply, so only one character is highlighted at a time.
     */
    private SpannableString spanBuilder;
    /**
     * True once the pad reports a stroke and false after it reports a clear; the next button
     * refuses to upload while it is false.
     */
    private boolean is_next = false;
    // 画板
    private SignatureView signature_pad;
    private WriteBookReFreshReceiver mWriteBookReFreshReceiver;
    private IntentFilter mIntentFilter;
    private LinearLayout write_canvas_line;
    private RelativeLayout write_rela;
    private String book_name, bookid;
    private BookHomeEntry bookHomeEntry;
    /**
     * The rid of the copy that has just been finished, kept apart from bookHomeEntry so the share
     * link still points to that copy after the reload replaces the entry.
     */
    private String staticRid = "";
    /**
     * The server's 1-based current position as an int: 0 before the first load, and it equals
     * index + 1 after every successful reply.
     */
    int wordSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_book_layout);

        initView();

        // Runs after initView because the listeners it attaches need the views found there, and it
        // also starts the first data load.
        initListener();
    }

    private void initView() {
        book_name = getIntent().getStringExtra("book_name");
        bookid = getIntent().getStringExtra("bookid");
        redColors = ColorStateList.valueOf(getResources().getColor(
                R.color.main_color));
        hscrollview = (HorizontalScrollView) findViewById(R.id.hscrollview);
        next_word = (TextView) findViewById(R.id.next_word);
        seek_bar = (SeekBar) findViewById(R.id.seek_bar);
        index_word_text = (TextView) findViewById(R.id.index_word_text);
        what_bai_text = (TextView) findViewById(R.id.what_bai_text);
        record_text = (TextView) findViewById(R.id.record_text);
        reset_text = (TextView) findViewById(R.id.reset_text);
        scan_text = (TextView) findViewById(R.id.scan_text);
        signature_pad = (SignatureView) findViewById(R.id.signature_pad);
        add_listview = (ListView) findViewById(R.id.add_listview);

        write_canvas_line = (LinearLayout) findViewById(R.id.write_canvas_line);

        write_rela = (RelativeLayout) findViewById(R.id.write_rela);

        // Width and height are both the window width minus 20 dp, so the writing area is a square.
        // For example, a 360 dp wide screen gives a 340 dp square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DipUtil.getWindowWidth(this) - DipUtil.dip2px(this, 20), DipUtil.getWindowWidth(this)
                - DipUtil.dip2px(this, 20));
        write_canvas_line.setLayoutParams(params);

        RelativeLayout.LayoutParams relaParams = new RelativeLayout.LayoutParams(
                DipUtil.getWindowWidth(this) - DipUtil.dip2px(this, 20), DipUtil.getWindowWidth(this)
                - DipUtil.dip2px(this, 20));
        // The 10 dp left margin is half of the 20 dp taken off the width, which centres the square
        // horizontally.
        relaParams.topMargin = DipUtil.dip2px(this, 77);
        relaParams.leftMargin = DipUtil.dip2px(this, 10);
        write_rela.setLayoutParams(relaParams);
        write_rela.setGravity(Gravity.CENTER);

        setTitle(book_name);



        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        mWriteBookReFreshReceiver = new WriteBookReFreshReceiver();
        mIntentFilter = new IntentFilter("write_book_refresh");
        registerReceiver(mWriteBookReFreshReceiver, mIntentFilter);
    }

    private void initListener() {
        next_word.setOnClickListener(this);
        record_text.setOnClickListener(this);
        reset_text.setOnClickListener(this);
        scan_text.setOnClickListener(this);

        // 禁止手动滑动，只由代码滚动
        hscrollview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                Log.d("progress", progress + "");
                // Higher progress gives a thinner stroke, and integer division changes the width
                // once every 10 steps. For example, progress 35 gives 35 / 10 = 3, so the width is
                // 10 − 3 = 7, and progress 0 gives 10.
                int w = 10 - (progress / 10);
                signature_pad.setPintWidth(w);
            }
        });
        signature_pad.setOnSignedListener(new SignatureView.OnSignedListener() {

            @Override
            public void onSigned() {
                is_next = true;
            }

            @Override
            public void onClear() {
                is_next = false;
            }
        });

        // The loading dialog shown by this request is hidden again in onResponse, whatever the
        // result.
        postIndexData();
    }

    private void postIndexData() {
        showLoadDialog();
        HashMap<String, String> dataParams = new HashMap<>();
        dataParams.put("bookid", bookid);
        // Tag 0 marks the reply as book-home data when it comes back through onResponse.
        NetPackageParams mPackageParams = new NetPackageParams(Config.Url.UrlBookhome, dataParams, 0);
        mNetUtil.loadDataPost(mPackageParams, this);
    }


    /**
     * num is the copy count sent by the server. Choosing type 1 opens sharing, and any other type
     * opens this book's record page.
     */
    private void showHxDialog(String num) {
        final HxDialog dialog = new HxDialog(this);
        dialog.setTitleTxt("恭喜您，您的第" + num + "遍《" + book_name + "》抄写已经圆满，是否回向给亲友？");
        dialog.setHxImg(R.drawable.bg_content4);
        dialog.setCommonDialogLisTener(new HxDialog.CommonDialogLisTener() {
            @Override
            public void onSure(int type) {

                dialog.dismiss();
                if(type==1){
                    showShare();
                }
                else {
                    Intent intent = new Intent(WriteBookActivity.this, BookRecordActivity.class);
                    intent.putExtra("id", bookid);
                    startActivity(intent);
                }

            }
        });
        dialog.showDialog();
    }

    /**
     * 分享
     */
    private void showShare() {
        // staticRid is assigned just after this dialog is shown, but before the user can pick
        // sharing, so the link carries the finished copy's rid.
        String url = NetHelper.getH5Url("chaojing.html", "id",staticRid);
        ShareDialog dialog = new ShareDialog(this);
        dialog.setShareType("13");
        dialog.setShareContent(
                "书写经文，成就大愿", "抄经表达的是一种心意，其实在心中默念佛号及法语也是一种很简单的自我修行方式。诸供养中，法供养为最，字字珠玑的文字般若，是增长智慧，净化心灵的重要泉源，书法可以怡情养性，抄经可以端正身心，即是中国佛教的创举，也是中国固有的国粹。", url);
        dialog.showDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in initView.
        unregisterReceiver(mWriteBookReFreshReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.next_word:
            if (is_next) {
                // Uploads only once the page has loaded and while the current index is inside the
                // book's total character count (allpos).
                if (bookHomeEntry != null && index <= (bookHomeEntry.getContent().getAllpos() - 1)) {
                    Bitmap signatureBitmap = signature_pad
                        .getSignatureBitmap();
                    // The upload only goes ahead if the gallery save succeeds, because the file
                    // sent is read from the fixed path below rather than from the bitmap.
                    if (FileUtil.addSignatureToGallery(signatureBitmap)) {
                        // 上传图片信息
                        String absPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/SignaturePad/Signature_zwtj_write.jpg";
                        File file = new File(absPath);
                        HashMap<String, File> files = new HashMap<>();
                        files.put("file", file);
                        HashMap<String, String> dataParams = new HashMap<>();
                        dataParams.put("sessionid", mUserSharedper.getSessionId());
                        dataParams.put("uid", mUserSharedper.getUid());
                        dataParams.put("rid", bookHomeEntry.getContent().getRid());
                        // Tag 1 routes the reply to the save branch of onResponse. The rid names
                        // the copy being written.
                        NetPackageParams mPackageParams = new NetPackageParams(Config.Url.UrlBooksave, dataParams, 1);
                        mNetUtil.loadDataPost(mPackageParams, this, files);
                        // Disabled until the reply arrives, so a second tap cannot upload the same
                        // character twice. Both the success branches and the failure branch of
                        // onResponse enable it again.
                        next_word.setEnabled(false);
                    } else {
                        Toast.makeText(WriteBookActivity.this, "保存失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } else {
                showShortToast("您还未抄写这个字");
            }
            break;
        case R.id.record_text:
            Intent intent = new Intent(this, BookRecordActivity.class);
            intent.putExtra("id", bookid);
            startActivity(intent);
            break;
        case R.id.reset_text:
            signature_pad.clear();
            break;
        case R.id.scan_text:
            // wordSize 1 means nothing has been saved, so there is nothing to browse yet; 0 means
            // the page has not loaded.
            if (wordSize > 1) {
                Intent scanIntent = new Intent(this, BrowseBookActivity.class);
                scanIntent.putExtra("rid", bookHomeEntry.getContent().getRid());
                scanIntent.putExtra("book_name", book_name);
                startActivity(scanIntent);

            } else {
                showShortToast("您还未抄写经书");
            }
            break;

        default:
            break;
        }

    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response,packageParams);
    }

    @Override
    public void onResponse(String result, NetPackageParams packageParams) {
        super.onResponse(result,packageParams);
        // Both tags share this handler, so the result code is checked before the tag is looked at.
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        int resultCode = NetHelper.getResultByJson(result);
        if(resultCode != 200) {
            showShortToast(NetHelper.getDescByJson(result));
            // A failed save leaves the character on the pad to be sent again.
            next_word.setEnabled(true);
        }else {
            if(packageParams.getmTag() == 0) {
                bookHomeEntry = JsonUtil.fromJson(result,
                        BookHomeEntry.class);
                // The server position is 1-based and index is 0-based. For example, curpos "3"
                // gives index 2, which highlights the third character of msg.
                index = Integer.valueOf(bookHomeEntry.getContent().getCurpos()) - 1;
                String word = bookHomeEntry.getContent().getMsg();


                // 高亮当前要抄写的字
                spanBuilder = new SpannableString(word);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.6f);
                ForegroundColorSpan colorspan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
                // The span covers just one character, [index, index + 1), so index has to fall
                // inside msg.
                spanBuilder.setSpan(sizeSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(colorspan, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                book_word_text = (TextView) findViewById(R.id.book_word_text);
                book_word_text.setText(spanBuilder);

                // Set here as well as in the save branch, so the browse button opens once the
                // first character has been saved.
                wordSize = Integer.valueOf(bookHomeEntry.getContent().getCurpos());
                index_word_text.setText("第" + bookHomeEntry.getContent().getCurpos() + "个字");
                what_bai_text.setText(bookHomeEntry.getContent().getRatio());

                // The initial jump is done by MyHandler about 50 ms later on this thread, not
                // here, after the new text has been set.
                new MyHandler().sendEmptyMessageDelayed(0, 50);
            }

            if(packageParams.getmTag() == 1) {
                SaveWritePicEntry saveWritePicEntry = JsonUtil.fromJson(result, SaveWritePicEntry.class);
                // A finish value of "1" means this save completed the whole copy. Otherwise the
                // content carries the next position.
                if (saveWritePicEntry.getContent().getFinish().equals("1")) {
                    showHxDialog(saveWritePicEntry.getContent().getFnum());
                    next_word.setEnabled(true);
                    index = 0;
                    hscrollview.scrollTo(0, 0);
                    signature_pad.clear();
                    // Read before postIndexData, whose reply overwrites bookHomeEntry.
                    staticRid = bookHomeEntry.getContent().getRid();
                    // The strip was reset with scrollTo(0, 0) above, so the MyHandler scroll that
                    // follows this reload starts from zero.
                    postIndexData();
                } else {
                    next_word.setEnabled(true);
                    // The text still comes from the book-home load, and only the highlight
                    // position moves.
                    index = Integer.valueOf(saveWritePicEntry.getContent().getCurpos()) - 1;
                    index_word_text.setText("第" + saveWritePicEntry.getContent().getCurpos() + "个字");
                    wordSize = Integer.valueOf(saveWritePicEntry.getContent().getCurpos());
                    what_bai_text.setText(saveWritePicEntry.getContent().getRatio());
                    String word = bookHomeEntry.getContent().getMsg();


                    spanBuilder = new SpannableString(word);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.6f);
                    ForegroundColorSpan colorspan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
                    spanBuilder.setSpan(sizeSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spanBuilder.setSpan(colorspan, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    book_word_text = (TextView) findViewById(R.id.book_word_text);
                    book_word_text.setText(spanBuilder);
                    // A single 25 dp step for each save past index 7 matches the whole jump that
                    // MyHandler makes. For example, saves that reach indexes 8 and 9 scroll by 25
                    // dp and then 50 dp in total, which is the same as 25 × (9 − 7).
                    if(index > 7) {
                        hscrollview.scrollBy(DipUtil.dip2px(this, 25), 0);
                    }
                    signature_pad.clear();
                }
            }
        }
    }

    /**
     * Reads index when the message is handled, not when it was sent, and is only posted after a
     * book-home load.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(index > 7) {
                // Scrolling is relative. Indexes up to 7 get no shift, and each index past 7 adds
                // 25 dp, as the saves do; index 10 shifts by 3 × 25 dp. Every caller of
                // postIndexData other than onCreate first resets the strip with scrollTo(0, 0) so
                // these offsets do not pile up.
                hscrollview.scrollBy(DipUtil.dip2px(WriteBookActivity.this, 25)*(index - 7), 0);
            }
        }
    }

    /**
     * Lets other screens ask for a fresh load. Scrolling to 0 first keeps the relative scroll in
     * MyHandler from adding to the old offset.
     */
    class WriteBookReFreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            hscrollview.scrollTo(0, 0);
            postIndexData();
        }
    }

}
