/*
 * Backs a popup list of dream categories, with a name-only entry put ahead of the categories taken
 * from the supplied info. Each row reuses a holder whose views xUtils injects by id. The row whose
 * position equals dreamTypeId is drawn with blue text and a blue line, and every other row is
 * drawn gray.
 */
package com.lanbevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.entity.DreamCategoryListEntity;
import com.lanbevel.entity.DreamCategoryListInfo;
import com.lanbevel.tbandroid.R;

import java.util.ArrayList;
import java.util.List;

public class DreamSquareTypeAdapter extends BaseAdapter{

    private List<DreamCategoryListEntity> dreamCategoryList;
    private Context context;
    private DreamCategoryListInfo info;
    /**
     * Position of the highlighted row in the adapter's own list, so 0 is the prepended entry and 2
     * is info's second category.
     */
    private int dreamTypeId;

    public DreamSquareTypeAdapter(Context context, DreamCategoryListInfo info, int dreamTypeId) {
        this.context = context;
        this.info = info;
        this .dreamTypeId = dreamTypeId;
         // With null info the list stays null, so getCount reports 0 and no rows are built.
         if (info != null) {
             List<DreamCategoryListEntity> list = new ArrayList<DreamCategoryListEntity>();
             DreamCategoryListEntity e = new DreamCategoryListEntity();
             e.setName("全部");
             list.add(e);
             // Indices shift by one: info's category at index k shows at row k+1.
             list.addAll(info.getDreamCategoryList());
             this.dreamCategoryList = list;
         }
    }

    @Override
    public int getCount() {
        return dreamCategoryList != null ? dreamCategoryList.size() : 0;
    }

    @Override
    public DreamCategoryListEntity getItem(int i) {
        return dreamCategoryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, final ViewGroup viewGroup) {
        DreamSquareTypeListHolder holder;

        // A new row is inflated only when the list has no view to recycle; otherwise the holder
        // stored in the view's tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.popwindow_dreamsquare_type, viewGroup, false);
            holder = new DreamSquareTypeListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DreamSquareTypeListHolder) convertView.getTag();
        }
        //标题单选变色
        if (dreamTypeId == i) {
            // For the selected row the text and line turn blue. The else branch sets both back to
            // gray, so a recycled row never keeps the highlight of the row it showed before.
            holder.pop_dreamquare_types.setTextColor(context.getResources().getColorStateList(R.color.tb_dream_blue));
            holder.line.setBackgroundResource(R.color.tb_dream_line_blue);
        } else {
            holder.pop_dreamquare_types.setTextColor(context.getResources().getColorStateList(R.color.tb_growsquare_rb_text));
            holder.line.setBackgroundResource(R.color.tb_gray_btn);
        }
        holder.pop_dreamquare_types.setText(dreamCategoryList.get(i).getName());
        return convertView;
    }

    class DreamSquareTypeListHolder {

        public DreamSquareTypeListHolder(View view) {
            ViewUtils.inject(this, view);
        }

        @ViewInject(R.id.pop_dreamquare_types)
        private TextView pop_dreamquare_types;

        @ViewInject(R.id.type_bg)
        private LinearLayout type_bg;

        @ViewInject(R.id.dream_type_line)
        private View line;
    }
}
