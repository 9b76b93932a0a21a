/*
 * Renders a skill-learning task plan as a list with four row kinds taken from each TaskPlan's
 * type: section headers, empty headers, a progress row and custom task rows. getItemViewType turns
 * the type into a row kind. getView inflates or recycles a view for that kind, keeps its injected
 * holder in the matching field, then calls setHeader, setCustom or setProgress, which read that
 * field. The set methods therefore depend on getView having just assigned the holder for the same
 * kind. Tapping a custom row posts a LearnSkillEvent carrying the row position on the shared bus.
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
import com.lanbevel.event.LearnSkillEvent;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.StringUtils;

import java.util.List;

public class LearnSkillAdapter extends BaseAdapter {
    /**
     * Holders of the row being bound, one field per kind; getView assigns the matching one before
     * any set method reads it.
     */
    private LearnSkillHeader headHolder;
    private LearnSkillHeaderNull headNullHolder;
    private LearnSkillCustom customHolder;
    private LearnSkillPregress pregressHolder;

    /**
     * Row-kind codes from getItemViewType; they must lie between 0 and getViewTypeCount() - 1
     * because recycled views are pooled per kind.
     */
    private final int HEADER = 0;
    private final int HEADERNULL = 1;
    private final int CUSTOM = 2;
    private final int PREOGRESS = 3;

    /**
     * A null list gives zero rows; the binding methods expect a non-null list indexed by row
     * position.
     */
    private List<TaskPlan> planList;

    public LearnSkillAdapter(List<TaskPlan> planList) {
        this.planList = planList;
    }

    @Override
    public int getCount() {
        return planList != null ? planList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 任务类型0、2为头部，1为空头部，4为进度，其余为自定义
     */
    @Override
    public int getItemViewType(int position) {


        // Example: type 0 or 2 maps to HEADER, 1 to HEADERNULL, 4 to PREOGRESS, and any other
        // value, such as 5, to CUSTOM.
        int type = planList.get(position).getType();

        return type == 0 || type == 2 ? HEADER :
                type == 1 ? HEADERNULL :
                        type == 4 ? PREOGRESS : CUSTOM;
    }

    @Override
    public int getViewTypeCount() {
        // Has to match the number of distinct codes getItemViewType returns, so that recycled
        // views are only reused for rows of their own kind.
        return 4;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // Each kind inflates its own layout against parent for layout params without attaching
            // it, then stores the injected holder as the tag.
            switch (getItemViewType(position)) {
                case HEADER:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learns_header_item, parent, false);
                    headHolder = new LearnSkillHeader(view);
                    view.setTag(headHolder);
                    break;

                case HEADERNULL:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goodh_selfadd_layout, parent, false);
                    headNullHolder = new LearnSkillHeaderNull(view);
                    view.setTag(headNullHolder);
                    break;

                case CUSTOM:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learns_custom_item, parent, false);
                    customHolder = new LearnSkillCustom(view);
                    view.setTag(customHolder);
                    break;

                case PREOGRESS:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gupplan_layout_head, parent, false);
                    pregressHolder = new LearnSkillPregress(view);
                    view.setTag(pregressHolder);
                    break;
            }

        } else {

            // The recycled view belongs to the same kind as this row, so its tag is that kind's
            // holder.
            switch (getItemViewType(position)) {
                case HEADER:
                    headHolder = (LearnSkillHeader) view.getTag();
                    break;

                case HEADERNULL:
                    headNullHolder = (LearnSkillHeaderNull) view.getTag();
                    break;

                case CUSTOM:
                    customHolder = (LearnSkillCustom) view.getTag();
                    break;

                case PREOGRESS:
                    pregressHolder = (LearnSkillPregress) view.getTag();
                    break;
            }
        }

        // Nothing is bound for HEADERNULL rows, which keep their inflated content.
        switch (getItemViewType(position)) {
            case HEADER:
                setHeader(position);
                break;

            case CUSTOM:
                setCustom(position);
                break;

            case PREOGRESS:
                setProgress(position);
                break;
        }

        return view;
    }

    /**
     * 设置进度
     */
    public void setProgress(int position) {

        // Prefixing with an empty string converts each count to text before display.
        pregressHolder.tnow.setText("" + planList.get(position).getCurrent());
        pregressHolder.ttotal.setText("" + planList.get(position).getTotal());
    }


    /**
     * 设置头部
     */
    public void setHeader(int position) {

        // Type 0 headers remove the divider line from the layout with GONE; type 2 headers show
        // it.
        if (planList.get(position).getType() == 0) {
            headHolder.hline.setVisibility(View.GONE);
        } else {
            headHolder.hline.setVisibility(View.VISIBLE);
        }

        headHolder.htv.setText("" + planList.get(position).getTaskName());
    }

    /**
     * 设置自定义
     */
    public void setCustom(int position) {

        // Status 0: gray background, state icon hidden. Status 1: skill-themed background, icon
        // hidden. Any other status, such as 2: themed background with the icon visible.
        if (planList.get(position).getStatus() == 0) {
            customHolder.couter.setBackgroundResource(R.drawable.tb_plan_gray_shape_bg);
            customHolder.cstate.setVisibility(View.INVISIBLE);
        } else {
            customHolder.couter.setBackgroundResource(R.drawable.tb_learnskill_shape_bg);
            if (planList.get(position).getStatus() == 1) {
                customHolder.cstate.setVisibility(View.INVISIBLE);
            } else {
                customHolder.cstate.setVisibility(View.VISIBLE);
            }
        }

        // The null test runs first since "" + null produces the text null, which would pass the
        // empty check. A null or empty task name shows the target name instead.
        if (planList.get(position).getTaskName() != null && !StringUtils.isEmpty("" + planList.get(position).getTaskName())) {
            customHolder.cname.setText("" + planList.get(position).getTaskName());
        } else {
            customHolder.cname.setText("" + planList.get(position).getTargetName());
        }
        customHolder.cpoint.setText("" + planList.get(position).getPoint());

        // Re-registered on each bind so that a recycled row posts the position it now shows,
        // captured through the final position parameter.
        customHolder.couter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new LearnSkillEvent(position));
            }
        });
    }

    /**
     * 头部空
     */
    class LearnSkillHeaderNull {

        public LearnSkillHeaderNull(View v) {
            super();
            ViewUtils.inject(this, v);
        }
    }


    /**
     * 头部
     */
    class LearnSkillHeader {

        @ViewInject(R.id.learns_head_tv)
        private TextView htv;

        @ViewInject(R.id.learns_head_line)
        private View hline;

        public LearnSkillHeader(View v) {
            super();
            ViewUtils.inject(this, v);
        }
    }

    /**
     * 自定义层
     */
    class LearnSkillCustom {

        @ViewInject(R.id.learns_custom_outer)
        private LinearLayout couter;

        @ViewInject(R.id.learns_custom_name)
        private TextView cname;

        @ViewInject(R.id.learns_custom_point)
        private TextView cpoint;

        @ViewInject(R.id.learns_custom_state)
        private ImageView cstate;

        @ViewInject(R.id.learns_custom_diamaon)
        private ImageView cdiamond;

        public LearnSkillCustom(View v) {
            super();
            ViewUtils.inject(this, v);
        }
    }

    /**
     * 进度条
     */
    class LearnSkillPregress {

        @ViewInject(R.id.goodh_head_taslnow)
        private TextView tnow;

        @ViewInject(R.id.goodh_head_tasktotal)
        private TextView ttotal;

        public LearnSkillPregress(View v) {
            super();
            ViewUtils.inject(this, v);
        }
    }
}
