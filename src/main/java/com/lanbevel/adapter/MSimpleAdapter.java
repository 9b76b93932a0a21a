/*
 * Fills a fixed number of rows with sample task entries, each showing a text, a one-character tag
 * and a background colour picked at random every time the row is bound. Views are created once per
 * row and cached in a ViewHolder kept as the tag, so recycled rows only receive new content.
 */
package com.lanbevel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevel.tbandroid.R;

import java.util.Random;

public class MSimpleAdapter extends BaseAdapter {

    /**
     * Row count fixed at construction; getCount always reports exactly this many rows.
     */
    private int count;
    private ViewHolder holder;
    /**
     * One generator shared by every getView call.
     */
    private Random random;

    public MSimpleAdapter(int count) {
        this.count = count;
        random = new Random();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Each child view is looked up once per inflated row, so recycled rows skip the
        // findViewById calls.
        if (null == view) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.te_layout, parent, false);
            holder = new ViewHolder();
            holder.bg = (LinearLayout) view.findViewById(R.id.tes_ll_bg);
            holder.tv = (TextView) view.findViewById(R.id.tes_ll_tv);
            holder.tag = (TextView) view.findViewById(R.id.tes_ll_tag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 随机显示一条示例任务
        switch (random.nextInt(20) % 3) {
            // nextInt(20) yields 0 to 19, and % 3 maps seven of those values to 0, seven to 1 and
            // six to 2. Because the pick is repeated on every bind, the same row can show a
            // different sample after each redraw.
            case 0:
                holder.tv.setText("早点起床吃早餐");
                holder.tag.setText("X");
                holder.bg.setBackgroundColor(0xFF389593);
                break;
            case 1:
                holder.tv.setText("自己叠被子");
                holder.tag.setText("#");
                holder.bg.setBackgroundColor(0xFF349719);
                break;
            case 2:
                holder.tv.setText("自己洗漱（洗头）");
                holder.tag.setText("&");
                holder.bg.setBackgroundColor(0xFF241545);
                break;
        }

        return view;
    }

    class ViewHolder {
        private LinearLayout bg;
        private TextView tv;
        private TextView tag;
    }
}
