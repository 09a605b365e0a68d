/*
 * Runs the sutra-copying screen, which has two tabs: a grid of the user's own books and a
 * catalogue where books are filtered by type and then added or removed. All network requests go
 * through mNetUtil and come back to onResponse(String, NetPackageParams), which routes on the
 * request tag: 0 for the user's box, 1 for the catalogue and 2 for an add or remove. A successful
 * tag-2 reply reloads both lists and keeps the current type filter. A removal has to be confirmed
 * through BuyDialog, whose callback reads the row index kept in position, while an add is posted
 * at once. The background-music switch is stored in the user preferences under voide14.
 */
package com.app.tianqi.zwtj.ui.activities.writebook;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.AddBookEntry;
import com.app.tianqi.zwtj.models.MyBookBoxEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.temple.BaseTempleActivity;
import com.app.tianqi.zwtj.ui.adapters.AddBookAdapter;
import com.app.tianqi.zwtj.ui.adapters.AddBookHAdapter;
import com.app.tianqi.zwtj.ui.adapters.BookIndexAdapter;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.widgets.HorizontalListView;
import com.app.tianqi.zwtj.ui.widgets.ListViewCannotScroll;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements BuyDialog.CustomBuyDialogLisTener so the confirm dialog reports back through
 * onClick(int), while the View.OnClickListener half switches tabs.
 */
public class WriteBookIndexActivity extends BaseTempleActivity implements View.OnClickListener,BuyDialog.CustomBuyDialogLisTener{
    private LinearLayout write_book_line;
    private TextView my_book_box,b_lin1,b_line2,add_book;
    private GridView write_gridview,book_gridview;
    private View layout1,layout2;
    private ListViewCannotScroll add_listview;
    private BookIndexAdapter mBookIndexAdapter;
    /**
     * Books in the user's box. The tag-0 response replaces this list, and the grid item click
     * indexes it, so it must stay the list handed to mBookIndexAdapter.
     */
    private List<MyBookBoxEntry.ContentBean.BooklistBean> mList= new ArrayList<>();
    private MyBookBoxEntry myBookBoxEntry;
    private HorizontalListView write_hlistview;
    private List<AddBookEntry.ContentBean.TypelistBean> mAddTypeList =new ArrayList<>();
    private List<AddBookEntry.ContentBean.BooklistBean> mAddBookList =new ArrayList<>();
    private AddBookHAdapter mAddBookHAdapter;
    private AddBookAdapter mAddBookAdapter;
    private ImageView music_image;
    /**
     * type is the catalogue filter sent with every tag-1 request; it starts at "-1" and the type
     * strip changes it. myadd holds the flag of the book in the last add/remove request, so the
     * tag-2 response can tell an add from a removal.
     */
    private String type="-1",myadd;
    private AddBookEntry myAddBookEntry;
    private BuyDialog mBuyDialog;
    /**
     * Row index of the catalogue book awaiting removal confirmation; the row button listener sets
     * it and onClick(int) reads it back.
     */
    public int position;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_write_book_index_layout);
        // The title bar's right text opens the merit explanation page in WebviewActivity.
        mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv1().setText("功德说明");
        mTitleHelper.getmRightTv1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WriteBookIndexActivity.this, WebviewActivity.class);
                intent.putExtra("title", "功德说明");
                intent.putExtra("url", Config.Url.UrlH5Descj);
                startActivity(intent);
            }
        });
        initView();
        initListener();

        postAddBookData(type);
    }

    // 我的功德箱
    private void postMyBookData() {
        // Posted with tag 0 so onResponse fills the grid; the loading dialog shown here is hidden
        // when onResponse runs.
        showLoadDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("current", "0");
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlMyBookBox, map, 0), this);
    }

    // 添加功德
    private void postAddBookData(String type) {
        // Tag-1 request; the given type is sent as it is, so the first load uses the field's
        // starting value "-1".
        showLoadDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAllbook, map,1), this);
    }

    private void initView() {
        setTitle("抄经");
        // One dialog instance is reused for every removal confirmation and reports back through
        // onClick(int).
        mBuyDialog = new BuyDialog(this);
        mBuyDialog.setVipGone();
        mBuyDialog.setmDialogLisTener(this);
        my_book_box= (TextView)findViewById(R.id.my_book_box);
        b_lin1=(TextView)findViewById(R.id.b_lin1);
        add_book=(TextView)findViewById(R.id.add_book);
        b_line2=(TextView)findViewById(R.id.b_line2);
        write_book_line=(LinearLayout)findViewById(R.id.write_book_line);
        music_image=(ImageView)findViewById(R.id.music_image);
        // Both tab pages are inflated once and stacked in write_book_line; switching tabs only
        // toggles their visibility.
        layout1= LayoutInflater.from(this).inflate(R.layout.gridview_layout, null);
        write_gridview=(GridView)layout1.findViewById(R.id.write_gridview);
        mBookIndexAdapter=new BookIndexAdapter(this,mList);
        write_gridview.setAdapter(mBookIndexAdapter);
        write_book_line.addView(layout1);

        layout2= LayoutInflater.from(this).inflate(R.layout.add_book_layout, null);
        write_hlistview=(HorizontalListView) layout2.findViewById(R.id.write_hlistview);
        add_listview=(ListViewCannotScroll)layout2.findViewById(R.id.add_listview);
        mAddBookAdapter=new AddBookAdapter(this,mAddBookList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter puts the row position in the tag just before calling this listener.
                // A book flagged "1" is already added, so it is removed only after the dialog is
                // confirmed; any other flag is added at once.
                position=(int)v.getTag();
                if (mAddBookList.get(position).getMyadd().equals("1")){
                    mBuyDialog.setContent("您确认删除这部经文吗，您所有的记录也会删除？");
                    mBuyDialog.showDialog();
                }else{
                    postAddRemoveData(mAddBookList.get(position).getId(),mAddBookList.get(position).getMyadd());
                }

            }
        });
        add_listview.setAdapter(mAddBookAdapter);
        mAddBookHAdapter=new AddBookHAdapter(this,mAddTypeList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen type is stored in type, so the refresh after an add or remove keeps
                // the same filter.
                int tag=(int) v.getTag();
                type=mAddTypeList.get(tag).getId();
                postAddBookData(type);
            }
        });
        write_hlistview.setAdapter(mAddBookHAdapter);
        write_book_line.addView(layout2);
        // The catalogue page starts hidden, so the box grid is the first page the user sees.
        layout2.setVisibility(View.GONE);

        // The icon's selected state follows the stored preference, and playback is set to match
        // before iniBgm(14).
        boolean isPlayingNow=isPlayBgm();
        music_image.setSelected(isPlayingNow);
        setPlay(isPlayingNow);
        iniBgm(14);
    }

    boolean isPlayBgm() {
        // When the preference is missing it defaults to "1", so music counts as on until the user
        // turns it off.
        return mUserSharedper.getString("voide14", "1").equals("1");
    }

    private void postAddRemoveData(String bookid,String myadd) {
        this.myadd=myadd;
        showLoadDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bookid",bookid);
        // The request type flips the book's current flag: a book with myadd "1" is sent type "2",
        // and anything else is sent type "1".
        if (myadd.equals("1")) {
            map.put("type", "2");
        }else {
            map.put("type", "1");
        }
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAddRemoveBook, map, 2), this);
    }

    private void initListener() {
        my_book_box.setOnClickListener(this);
        add_book.setOnClickListener(this);
        // Opens WriteBookActivity for the tapped book, passing the id and name from mList at the
        // same index the grid shows.
        write_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                Intent intent=new Intent(WriteBookIndexActivity.this,WriteBookActivity.class);
                intent.putExtra("bookid",mList.get(position).getId());
                intent.putExtra("book_name",mList.get(position).getName());
                startActivity(intent);
            }
        });
        music_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored state is read before anything is written, so playback switches to the
                // opposite and the saved flag flips between "1" and "0"; the icon is then set
                // again from the saved value.
                boolean playingNow=isPlayBgm();
                setPlay(!playingNow);
                if (playingNow) {
                    mUserSharedper.putString("voide14", "0");
                } else {
                    mUserSharedper.putString("voide14", "1");
                }
                music_image.setSelected(isPlayBgm());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The box is reloaded on every resume, including the first, so changes made elsewhere show
        // when the screen comes back.
        postMyBookData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The visibility of b_lin1 marks which tab is active. showHideEmpty reads it, so the
        // visibility changes must come before that call.
        switch (v.getId()) {
            case R.id.my_book_box:
                my_book_box.setTextColor(getResources().getColor(R.color.main_color));
                add_book.setTextColor(getResources().getColor(R.color.gray999));
                b_lin1.setVisibility(View.VISIBLE);
                b_line2.setVisibility(View.GONE);
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                showHideEmpty();
                break;
            case R.id.add_book:
                my_book_box.setTextColor(getResources().getColor(R.color.gray999));
                add_book.setTextColor(getResources().getColor(R.color.main_color));
                b_lin1.setVisibility(View.GONE);
                b_line2.setVisibility(View.VISIBLE);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                showHideEmpty();
                break;
        }
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
    }

    private void showHideEmpty(){
        // Only the box tab can show the empty view, and only when its list is null or empty; the
        // catalogue tab always shows the container.
        if(b_lin1.getVisibility()==View.VISIBLE){
            if (mList==null||mList.isEmpty()){
                write_book_line.setVisibility(View.GONE);
                showEmptyView();
            }else{
                write_book_line.setVisibility(View.VISIBLE);
                hideEmptyView();
            }
        }else{
            write_book_line.setVisibility(View.VISIBLE);
            hideEmptyView();
        }
    }

    @Override
    public void onResponse(String result, NetPackageParams packageParams) {
        super.onResponse(result, packageParams);
        // Every response hides the loading dialog, whatever its tag or status.
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        // Any status other than 200 shows the server's description and skips all list updates.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                myBookBoxEntry = JsonUtil.fromJson(result,MyBookBoxEntry.class);
                // mList is replaced rather than refilled, and the new reference is handed to the
                // adapter, so the grid click and showHideEmpty read the same list.
                mList=myBookBoxEntry.getContent().getBooklist();
                mBookIndexAdapter.setCount(this,mList);
                showHideEmpty();
            }
            if (packageParams.getmTag() == 1) {
                myAddBookEntry=JsonUtil.fromJson(result,AddBookEntry.class);
                // Both catalogue lists are replaced the same way. The button listener and
                // onClick(int) index into mAddBookList, so it must stay the same list the adapter
                // shows.
                mAddTypeList=myAddBookEntry.getContent().getTypelist();
                mAddBookHAdapter.setCount(this,mAddTypeList);
                mAddBookList=myAddBookEntry.getContent().getBooklist();
                mAddBookAdapter.setCount(this,mAddBookList);
            }
            if (packageParams.getmTag()==2){//增加、删除功德
                // myadd is the flag from the request just answered, so only adds show a toast and
                // removals finish without one.
                if (!myadd.equals("1")){
                    showShortToast("添加成功");
                }
                // Both lists are reloaded so the catalogue button labels and the box grid show the
                // change; type keeps the current filter.
                postAddBookData(type);
                postMyBookData();
            }
        }
        
    }

    @Override
    public void onClick(int number) {
        // The dialog is dismissed for any button, and only number 1 goes on to remove the book in
        // the row saved in position.
        mBuyDialog.dismiss();
        if (number == 1) {
            postAddRemoveData(mAddBookList.get(position).getId(),mAddBookList.get(position).getMyadd());
        }
    }

}
