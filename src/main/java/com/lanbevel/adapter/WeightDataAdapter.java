package com.lanbevel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.WeightHeightItem;
import com.lanbevel.tbandroid.R;

import java.util.Date;
import java.util.List;

/**
 * 体重数据列表adapter
 */
public class WeightDataAdapter extends BaseAdapter {

    /**
     * The list is held by reference, so changes to it show after notifyDataSetChanged.
     */
    private List<WeightHeightItem> listWeight;

    private WeightDataViewHolder dataHolder;
    private WeightHeightItem weightItem;

    public WeightDataAdapter(List<WeightHeightItem> listWeight) {
        this.listWeight = listWeight;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list. ListView only asks getView for positions below this
        // count, so getView can index listWeight directly.
        return listWeight != null ? listWeight.size() : 0;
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
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.height_date_item, null);
            dataHolder = new WeightDataViewHolder(view);

            view.setTag(dataHolder);
        } else {
            dataHolder = (WeightDataViewHolder) view.getTag();
        }

        // dataHolder and weightItem are shared fields, reassigned on every call before any view is
        // filled.
        weightItem = listWeight.get(position);
        dataHolder.htv.setText(weightItem.getPutValue() + "kg");
        // getPutDate is passed to Date(long), so it is read as milliseconds since the epoch.
        dataHolder.date.setText(TBApplication.getInstance().DateSpotFormat.format(new Date(weightItem.getPutDate())));
        // 如最小12、最大15显示 "12kg-15kg"
        dataHolder.btween.setText(weightItem.getMinValue() + "kg" + "-" + weightItem.getMaxValue() + "kg");
        dataHolder.day.setText("第" + weightItem.getToNowDay() + "天");

        return view;
    }

    class WeightDataViewHolder {

        @ViewInject(R.id.hdate_item_htv)
        private TextView htv;

        @ViewInject(R.id.hdate_item_date)
        private TextView date;

        @ViewInject(R.id.hdate_item_btween)
        private TextView btween;

        @ViewInject(R.id.hdate_item_day)
        private TextView day;

        public WeightDataViewHolder(View v) {
            super();
            ViewUtils.inject(this, v);
        }
    }
}
