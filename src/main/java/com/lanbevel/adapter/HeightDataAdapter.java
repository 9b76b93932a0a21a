/*
 * Binds a list of WeightHeightItem records to rows that show the recorded value with its unit, the
 * formatted record date, the allowed min-max range and a day count. Each new row is inflated once,
 * and xUtils injects its TextViews into a holder kept as the view's tag. Recycled rows reuse that
 * holder, and getView rebinds every field from the item at the row's position.
 */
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
 * 数据列表adapter
 */
public class HeightDataAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero rows; getView expects a non-null list with
     * an item at each requested position.
     */
    private List<WeightHeightItem> listHeight;

    /**
     * Holder and item of the row most recently bound; getView reassigns both on every call before
     * using them.
     */
    private HeightDataViewHolder dataHolder;
    private WeightHeightItem heightItem;

    /** 数值的单位，体重列表用 kg */
    private final String unit;

    /**
     * Defaults the suffix to centimetres; subclasses use the protected constructor to pass a
     * different unit.
     */
    public HeightDataAdapter(List<WeightHeightItem> listHeight) {
        this(listHeight, "cm");
    }

    protected HeightDataAdapter(List<WeightHeightItem> listHeight, String unit) {
        this.listHeight = listHeight;
        this.unit = unit;
    }

    @Override
    public int getCount() {
        return listHeight != null ? listHeight.size() : 0;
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
            dataHolder = new HeightDataViewHolder(view);

            view.setTag(dataHolder);
        } else {
            dataHolder = (HeightDataViewHolder) view.getTag();
        }

        heightItem = listHeight.get(position);
        // The unit is appended as plain text, so a value of 52.5 with unit cm shows 52.5cm, and a
        // range of 50 to 55 shows 50cm-55cm.
        dataHolder.htv.setText(heightItem.getPutValue() + unit);
        dataHolder.date.setText(TBApplication.getInstance().DateSpotFormat.format(new Date(heightItem.getPutDate())));
        dataHolder.btween.setText(heightItem.getMinValue() + unit + "-" + heightItem.getMaxValue() + unit);
        dataHolder.day.setText("第" + heightItem.getToNowDay() + "天");

        return view;
    }

    class HeightDataViewHolder {

        @ViewInject(R.id.hdate_item_htv)
        private TextView htv;

        @ViewInject(R.id.hdate_item_date)
        private TextView date;

        @ViewInject(R.id.hdate_item_btween)
        private TextView btween;

        @ViewInject(R.id.hdate_item_day)
        private TextView day;

        public HeightDataViewHolder(View v) {
            super();
            ViewUtils.inject(this, v);
        }
    }
}
