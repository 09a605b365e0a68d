/*
 * Presents a string array as a list in a dialog anchored to the bottom of the screen, built
 * entirely in the constructor from the given title, items and click listener. Unlike the other
 * dialogs here it uses setContentView with no width override. Its size therefore comes from the
 * layout and the dialog style.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.utils.StrUtil;

/**
 * @类描述：底部选项列表。点选项交给调用方的 OnItemClickListener（由它关闭弹框）；标题为空时不显示
 */
public class ListItemDialog extends BaseCustomDialog {
    private Context context;
    private View dialogView;
    private TextView mTitleTv;
    private ListView mListView;

    public ListItemDialog(Context context, String title, String[] items,
                          AdapterView.OnItemClickListener listener) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData(title, items, listener);
    }

    void iniData(String title, String[] items, AdapterView.OnItemClickListener listener) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, null);
        mTitleTv = (TextView) dialogView.findViewById(R.id.tv_title);
        mListView = (ListView) dialogView.findViewById(R.id.list_view);
        if (StrUtil.isEmpty(title)) {
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setText(title);
        }
        // Each row uses dialog_list_item_row. ArrayAdapter expects that layout to be a TextView
        // when no text view id is given.
        mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_list_item_row, items));
        // The listener receives the list position, which equals the index into items.
        mListView.setOnItemClickListener(listener);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setContentView(dialogView);
    }
}
