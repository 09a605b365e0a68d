/*
 * Renders one page of a grid: eight columns, each stacking num square images taken from page
 * mIndex of mList, plus a caption and an icon repeated eight times. getCount is fixed at 1, and
 * getView builds the whole page from scratch on each call, sizing columns from the screen width
 * stored at construction. On the last page, where mIndex equals totalPage - 1, it counts the
 * filled cells and shows the single b_lines block whose index matches how many columns those cells
 * span. Earlier pages hide every block. Only the long constructor sets the list, sizes and screen
 * width that getView depends on.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.models.WriteBrowseEntry;
import com.app.tianqi.zwtj.utils.DipUtil;

import java.util.List;

public class BrowseBookAdapter extends BaseAdapter {
    List<WriteBrowseEntry.TestBean> mList;
    Context mContext;
    /**
     * Caption written into all eight names views: the name argument, a full-width comma, then
     * dataStr.
     */
    private String nameString = "";
    /**
     * mIndex picks the page within mList, num is the number of images per column, and totalPage
     * tells getView which page is the last.
     */
    private int mIndex = 0;
    private int mPagerSize;
    private int num;
    private int totalPage;
    private String bicon;


    /**
     * Sets only the context. mList stays null and screenWidth stays 0, so getView and getItem need
     * the other constructor.
     */
    public BrowseBookAdapter(Context context) {
        mContext = context;
    }

    public BrowseBookAdapter(Context context, List<WriteBrowseEntry.TestBean> list, int index, int pagerSize, int num, int totalPage, String name, String booknum, String ratio, String dataStr,String bicon) {
        mContext = context;
        mList = list;
        mIndex = index;
        mPagerSize = pagerSize;
        this.num = num;
        this.totalPage = totalPage;
        this.bicon = bicon;
        screenWidth = DipUtil.getWindowWidth(mContext);
        nameString = name + "，" + dataStr;
    }


    @Override
    public int getCount() {
        // Always one item: the adapter shows a single page chosen by mIndex, not a scrolling list.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The list holds pages, so the one item is page mIndex, the page getView renders.
        return mList.get(mIndex + position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the page index, since position is always 0 here.
        return mIndex;
    }

    /**
     * Set only by the long constructor, from DipUtil.getWindowWidth. Both column widths in getView
     * derive from it.
     */
    int screenWidth;

    /**
     * setLayoutDirection on layout params exists from API 17, which is why the method is marked
     * for JELLY_BEAN_MR1.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A fresh layout on each call matters because the loop below adds images with addView. A
        // reused view would still hold the images from an earlier call, so the convertView is
        // ignored.
        ViewHolder mViewHolder = new ViewHolder();
        view = View.inflate(mContext, R.layout.adapter_browse_book_layout, null);
        mViewHolder.write_lines[0] = (LinearLayout) view.findViewById(R.id.write_line1);
        mViewHolder.write_lines[1] = (LinearLayout) view.findViewById(R.id.write_line2);
        mViewHolder.write_lines[2] = (LinearLayout) view.findViewById(R.id.write_line3);
        mViewHolder.write_lines[3] = (LinearLayout) view.findViewById(R.id.write_line4);
        mViewHolder.write_lines[4] = (LinearLayout) view.findViewById(R.id.write_line5);
        mViewHolder.write_lines[5] = (LinearLayout) view.findViewById(R.id.write_line6);
        mViewHolder.write_lines[6] = (LinearLayout) view.findViewById(R.id.write_line7);
        mViewHolder.write_lines[7] = (LinearLayout) view.findViewById(R.id.write_line8);

        mViewHolder.b_lines[0] = (LinearLayout) view.findViewById(R.id.b_line1);
        mViewHolder.b_lines[1] = (LinearLayout) view.findViewById(R.id.b_line2);
        mViewHolder.b_lines[2] = (LinearLayout) view.findViewById(R.id.b_line3);
        mViewHolder.b_lines[3] = (LinearLayout) view.findViewById(R.id.b_line4);
        mViewHolder.b_lines[4] = (LinearLayout) view.findViewById(R.id.b_line5);
        mViewHolder.b_lines[5] = (LinearLayout) view.findViewById(R.id.b_line6);
        mViewHolder.b_lines[6] = (LinearLayout) view.findViewById(R.id.b_line7);
        mViewHolder.b_lines[7] = (LinearLayout) view.findViewById(R.id.b_line8);

        mViewHolder.names[0] = (TextView) view.findViewById(R.id.name1);
        mViewHolder.names[1] = (TextView) view.findViewById(R.id.name2);
        mViewHolder.names[2] = (TextView) view.findViewById(R.id.name3);
        mViewHolder.names[3] = (TextView) view.findViewById(R.id.name4);
        mViewHolder.names[4] = (TextView) view.findViewById(R.id.name5);
        mViewHolder.names[5] = (TextView) view.findViewById(R.id.name6);
        mViewHolder.names[6] = (TextView) view.findViewById(R.id.name7);
        mViewHolder.names[7] = (TextView) view.findViewById(R.id.name8);

        mViewHolder.name_images[0] = (ImageView) view.findViewById(R.id.name_image1);
        mViewHolder.name_images[1] = (ImageView) view.findViewById(R.id.name_image2);
        mViewHolder.name_images[2] = (ImageView) view.findViewById(R.id.name_image3);
        mViewHolder.name_images[3] = (ImageView) view.findViewById(R.id.name_image4);
        mViewHolder.name_images[4] = (ImageView) view.findViewById(R.id.name_image5);
        mViewHolder.name_images[5] = (ImageView) view.findViewById(R.id.name_image6);
        mViewHolder.name_images[6] = (ImageView) view.findViewById(R.id.name_image7);
        mViewHolder.name_images[7] = (ImageView) view.findViewById(R.id.name_image8);

        // Column width is the screen width less two margins (16dp and 7dp, already in px), split
        // evenly into 8. For example, 1080 px at density 3 less 69 px gives 126 px per column.
        int pwidth = (screenWidth - (int) mContext.getResources().getDimension(R.dimen.dip16) - (int) mContext.getResources().getDimension(R.dimen.dip7)) / 8;

        // Cell num * i + j fills column i from top to bottom, so column i holds cells i*num to
        // i*num + num - 1. With num 10, column 2 holds cells 20 to 29. The page's tlist must have
        // at least 8 * num entries, and every imgUrl must be non-null for the equals checks.
        for (int i = 0; i < 8; i++) {
            int lwidth = (screenWidth - (int) mContext.getResources().getDimension(R.dimen.dip16) - (int) mContext.getResources().getDimension(R.dimen.dip7)) / 8;

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    lwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Right-to-left direction is set both on the column's params and on each image's
            // params below.
            llp.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            mViewHolder.write_lines[i].setLayoutParams(llp);

            for (int j = 0; j < num; j++) {
                ImageView image = new ImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        lwidth, lwidth);
                lp.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                image.setLayoutParams(lp);
                // The load starts even for an empty URL. Such images are then set GONE, so they
                // take no space in the column.
                ImageLoadUtil.loadImg(mContext, mList.get(mIndex).getTlist().get(num * i + j).getImgUrl(), image);
                mViewHolder.write_lines[i].addView(image);
                if (mList.get(mIndex).getTlist().get(num * i + j).getImgUrl().equals("")) {
                    image.setVisibility(View.GONE);
                } else {
                    image.setVisibility(View.VISIBLE);
                }
            }
        }

        // Each block is one column wide and num cells tall, the same size as a full column. For
        // example, 126 px wide with num 10 gives 126 by 1260 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pwidth, num * pwidth);
        mViewHolder.b_lines[0].setLayoutParams(params);
        mViewHolder.b_lines[1].setLayoutParams(params);
        mViewHolder.b_lines[2].setLayoutParams(params);
        mViewHolder.b_lines[3].setLayoutParams(params);
        mViewHolder.b_lines[4].setLayoutParams(params);
        mViewHolder.b_lines[5].setLayoutParams(params);
        mViewHolder.b_lines[6].setLayoutParams(params);
        mViewHolder.b_lines[7].setLayoutParams(params);

        // Pages before the last hide all eight blocks. An index past totalPage - 1 matches neither
        // branch, and the layout's own visibility stays.
        if (mIndex < totalPage - 1) {
            for (int i = 0; i < 8; i++) {
                mViewHolder.b_lines[i].setVisibility(View.GONE);
            }
        } else if (mIndex == totalPage - 1) {

            // post counts every cell with a non-empty URL in the page's whole tlist, not only the
            // first 8 * num cells.
            int post = 0;
            for (int i = 0; i < mList.get(mIndex).getTlist().size(); i++) {
                if (!mList.get(mIndex).getTlist().get(i).getImgUrl().equals("")) {
                    post++;
                }
            }

            // Shows block k, where k is post divided by num and rounded up, and hides the others;
            // with num 10, 23 filled cells give k = 3. A post of 0 also lands on block 1, and
            // block 0 is never shown. A post above 7 * num matches no branch and changes nothing.
            if (post <= num) {
                mViewHolder.b_lines[0].setVisibility(View.GONE);
                mViewHolder.b_lines[1].setVisibility(View.VISIBLE);
                mViewHolder.b_lines[2].setVisibility(View.GONE);
                mViewHolder.b_lines[3].setVisibility(View.GONE);
                mViewHolder.b_lines[4].setVisibility(View.GONE);
                mViewHolder.b_lines[5].setVisibility(View.GONE);
                mViewHolder.b_lines[6].setVisibility(View.GONE);
                mViewHolder.b_lines[7].setVisibility(View.GONE);
            } else if (post <= num * 2) {
                mViewHolder.b_lines[0].setVisibility(View.GONE);
                mViewHolder.b_lines[1].setVisibility(View.GONE);
                mViewHolder.b_lines[2].setVisibility(View.VISIBLE);
                mViewHolder.b_lines[3].setVisibility(View.GONE);
                mViewHolder.b_lines[4].setVisibility(View.GONE);
                mViewHolder.b_lines[5].setVisibility(View.GONE);
                mViewHolder.b_lines[6].setVisibility(View.GONE);
                mViewHolder.b_lines[7].setVisibility(View.GONE);
            } else if (post <= num * 3) {
                mViewHolder.b_lines[0].setVisibility(View.GONE);
                mViewHolder.b_lines[1].setVisibility(View.GONE);
                mViewHolder.b_lines[2].setVisibility(View.GONE);
                mViewHolder.b_lines[3].setVisibility(View.VISIBLE);
                mViewHolder.b_lines[4].setVisibility(View.GONE);
                mViewHolder.b_lines[5].setVisibility(View.GONE);
                mViewHolder.b_lines[6].setVisibility(View.GONE);
                mViewHolder.b_lines[7].setVisibility(View.GONE);
            } else if (post <= num * 4) {
                mViewHolder.b_lines[0].setVisibility(View.GONE);
                mViewHolder.b_lines[1].setVisibility(View.GONE);
                mViewHolder.b_lines[2].setVisibility(View.GONE);
                mViewHolder.b_lines[3].setVisibility(View.GONE);
                mViewHolder.b_lines[4].setVisibility(View.VISIBLE);
                mViewHolder.b_lines[5].setVisibility(View.GONE);
                mViewHolder.b_lines[6].setVisibility(View.GONE);
                mViewHolder.b_lines[7].setVisibility(View.GONE);
            } else if (post <= num * 5) {
                mViewHolder.b_lines[0].setVisibility(View.GONE);
                mViewHolder.b_lines[1].setVisibility(View.GONE);
                mViewHolder.b_lines[2].setVisibility(View.GONE);
                mViewHolder.b_lines[3].setVisibility(View.GONE);
                mViewHolder.b_lines[4].setVisibility(View.GONE);
                mViewHolder.b_lines[5].setVisibility(View.VISIBLE);
                mViewHolder.b_lines[6].setVisibility(View.GONE);
                mViewHolder.b_lines[7].setVisibility(View.GONE);
            } else if (post <= num * 6) {
                mViewHolder.b_lines[0].setVisibility(View.GONE);
                mViewHolder.b_lines[1].setVisibility(View.GONE);
                mViewHolder.b_lines[2].setVisibility(View.GONE);
                mViewHolder.b_lines[3].setVisibility(View.GONE);
                mViewHolder.b_lines[4].setVisibility(View.GONE);
                mViewHolder.b_lines[5].setVisibility(View.GONE);
                mViewHolder.b_lines[6].setVisibility(View.VISIBLE);
                mViewHolder.b_lines[7].setVisibility(View.GONE);
            } else if (post <= num * 7) {
                mViewHolder.b_lines[0].setVisibility(View.GONE);
                mViewHolder.b_lines[1].setVisibility(View.GONE);
                mViewHolder.b_lines[2].setVisibility(View.GONE);
                mViewHolder.b_lines[3].setVisibility(View.GONE);
                mViewHolder.b_lines[4].setVisibility(View.GONE);
                mViewHolder.b_lines[5].setVisibility(View.GONE);
                mViewHolder.b_lines[6].setVisibility(View.GONE);
                mViewHolder.b_lines[7].setVisibility(View.VISIBLE);
            }
        }

        // All eight columns get the same caption and the same bicon image.
        for (int i = 0; i < 8; i++) {
            mViewHolder.names[i].setText(nameString);
        }

        for (int i = 0; i < 8; i++) {
            ImageLoadUtil.loadImg(mContext,bicon, mViewHolder.name_images[i]);
        }
        return view;
    }


    class ViewHolder {
        /**
         * Each array has eight slots, filled from the eight numbered ids of each kind in the page
         * layout.
         */
        public LinearLayout[] write_lines = new LinearLayout[8];
        private LinearLayout[] b_lines = new LinearLayout[8];
        private TextView[] names = new TextView[8];
        private ImageView[] name_images = new ImageView[8];
    }
}
