/*
 * Renders a list of task plans with four row layouts chosen from each plan's type: section
 * headers, a self-add row, a progress header and custom habit items. getView inflates or recycles
 * a view, stores its holder in one of four fields, then calls the matching set method, which reads
 * that field. So setHeader, setCustom and setProgress work only right after getView has filled the
 * holder for the same position. Tapping a custom item posts a GoodHabitsEvent carrying its
 * position on the event bus.
 */
package com.lanbevel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.entity.TaskPlan;
import com.lanbevel.event.GoodHabitsEvent;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.StringUtils;

import java.util.List;

public class GoodHabitsAdapter extends BaseAdapter{

    /**
     * Plan type codes compared with TaskPlan.getType(); they are not the view-type numbers that
     * getItemViewType returns.
     */
    private final int HEADER = 0;
    private final int HEADERNULL = 1;
    private final int CUSTOM = 2;
    private final int PREOGRESS = 3;

    private List<TaskPlan> planList;

    /**
     * Holders for the row being bound. Each getView call overwrites the one for its view type, and
     * the set methods read them.
     */
    private GoodHabitsHeader headHolder;
    private GoodHabitsHeaderNull headNullHolder;
    private GoodHabitsPregress pregressHolder;
    private GoodHabitsCustom customHolder;


    public GoodHabitsAdapter(List<TaskPlan> planList) {
        this.planList = planList;
    }

    @Override
    public int getCount() {
        return planList != null ? planList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so list clicks cannot look up a plan through the
        // adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Plan type 0 or 2 uses the header layout (view type 0), type 1 the self-add layout (1),
        // and type 4 the progress layout (3). Any other value, such as 3, uses the custom item
        // layout (2).
        if (planList.get(position).getType() == HEADER || planList.get(position).getType() == CUSTOM) {
           return 0;
        } else if (planList.get(position).getType() == HEADERNULL){
           return 1;
        } else if (planList.get(position).getType() == 4) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Covers view types 0 to 3; ListView requires every type returned by getItemViewType to be
        // below this count.
        return 4;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // ListView recycles views per view type, so a recycled view has the same type as this
        // position and the tag cast below matches.
        if (view == null) {
            switch (getItemViewType(position)) {
                case 0:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goodh_header_item, viewGroup, false);
                    headHolder = new GoodHabitsHeader(view);
                    view.setTag(headHolder);
                    break;
                case 1:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goodh_selfadd_layout, viewGroup, false);
                    headNullHolder = new GoodHabitsHeaderNull(view);
                    view.setTag(headNullHolder);
                    break;
                case 2:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goodh_custom_item, viewGroup, false);
                    customHolder = new GoodHabitsCustom(view);
                    view.setTag(customHolder);
                    break;
                case 3:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gupplan_layout_head, viewGroup, false);
                    pregressHolder = new GoodHabitsPregress(view);
                    view.setTag(pregressHolder);
                    break;
            }
        } else {
            switch (getItemViewType(position)) {
                case 0:
                    headHolder = (GoodHabitsHeader) view.getTag();
                    break;
                case 1:
                    headNullHolder = (GoodHabitsHeaderNull) view.getTag();
                    break;
                case 2:
                    customHolder = (GoodHabitsCustom) view.getTag();
                    break;
                case 3:
                    pregressHolder = (GoodHabitsPregress) view.getTag();
                    break;
            }
        }

        switch (getItemViewType(position)) {
            case 0:
                setHeader(position);
                break;
            case 1:
                // The self-add row has no data to bind.
                break;
            case 2:
                setCustom(position);
                break;
            case 3:
                setProgress(position);
                break;
        }
        return view;
    }

    public void setProgress(int position) {
        pregressHolder.tnow.setText(planList.get(position).getCurrent()+"");
        pregressHolder.ttotal.setText(planList.get(position).getTotal()+"");
    }

    public void setHeader(int position) {
        // When called from getView, only plan types 0 and 2 reach here: HEADER hides the divider
        // line and CUSTOM shows it.
        if (planList.get(position).getType() == HEADER) {
            headHolder.hline.setVisibility(View.GONE);
        } else {
            headHolder.hline.setVisibility(View.VISIBLE);
        }
        headHolder.htv.setText(planList.get(position).getTaskName()+"");
    }

    public void setCustom(final int position) {

        // Status 0 draws the gray background with no state icon, and status 1 the habit background
        // without the icon. Any other status, such as 2, draws the habit background with the icon
        // visible.
        if (planList.get(position).getStatus() == 0) {
            customHolder.couter.setBackgroundResource(R.drawable.tb_plan_gray_shape_bg);
            customHolder.cstate.setVisibility(View.INVISIBLE);
        } else {
            customHolder.couter.setBackgroundResource(R.drawable.tb_goodhabit_shape_bg);
            if (planList.get(position).getStatus() ==  1) {
                customHolder.cstate.setVisibility(View.INVISIBLE);
            } else {
                customHolder.cstate.setVisibility(View.VISIBLE);
            }
        }
        // Falls back to the target name when the task name is null or empty.
        if (planList.get(position).getTaskName() == null || StringUtils.isEmpty(planList.get(position).getTaskName()+"")) {
            customHolder.cname.setText(planList.get(position).getTargetName()+"");
        } else {
            customHolder.cname.setText(planList.get(position).getTaskName()+"");
        }
        // The listener is replaced on every bind, so a recycled row posts the position it
        // currently shows.
        customHolder.couter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusProvider.getInstance().post(new GoodHabitsEvent(position));
            }
        });

    }



    /**
     * Holder for the header layout; xUtils injects the title text and the divider line by id.
     */
    class GoodHabitsHeader {
        public GoodHabitsHeader(View view) {
            ViewUtils.inject(this, view);
        }
        @ViewInject(R.id.goodh_head_tv)
        private TextView htv;
        @ViewInject(R.id.goodh_head_line)
        private View hline;
    }

    /**
     * Holds no views; it only serves as the self-add layout's tag.
     */
    class GoodHabitsHeaderNull {
        public GoodHabitsHeaderNull(View view) {
            ViewUtils.inject(this, view);
        }
    }

    class GoodHabitsPregress {
        public GoodHabitsPregress(View view) {
            ViewUtils.inject(this, view);
        }
        @ViewInject(R.id.goodh_head_taslnow)
        private TextView tnow;
        @ViewInject(R.id.goodh_head_tasktotal)
        private TextView ttotal;
    }

    class GoodHabitsCustom {
        public GoodHabitsCustom(View view) {
            ViewUtils.inject(this, view);
        }
        @ViewInject(R.id.goodh_custom_name)
        private TextView cname;
        @ViewInject(R.id.goodh_custom_state)
        private ImageView cstate;
        @ViewInject(R.id.goodh_custom_outer)
        private LinearLayout couter;

    }


}
