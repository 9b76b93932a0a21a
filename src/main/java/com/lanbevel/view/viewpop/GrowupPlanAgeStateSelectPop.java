/*
 * Full-screen drop-down list of age stages that highlights the selected entry. The constructor
 * configures and shows the window under the parent view, injects the list, plays a drop-down
 * animation and binds AgeAdapter, which colours the row whose age id equals popSelectId. Tapping a
 * row stores its id, refreshes the highlight, posts a GupPlanAgeStateEvent with the id and name,
 * and closes. A tap on the content outside the list also closes it. dismiss plays a collapse
 * animation on the list first and calls the real dismiss only when that animation ends.
 */
package com.lanbevel.view.viewpop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.entity.AgeItem;
import com.lanbevel.event.GupPlanAgeStateEvent;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.tbandroid.R;

import java.util.List;

public class GrowupPlanAgeStateSelectPop extends PopupWindow {
    @ViewInject(R.id.gpage_state_lv)
    private ListView lv ;
    private Animation animation;
    private int lastAnimation = 0;

    private Context context;
    /**
     * Age id, not list position, of the highlighted row; getView compares it with each item's
     * getAgeId.
     */
    private int popSelectId;
    private List<AgeItem> ageItemList;
    private AgeAdapter ageAdapter;

    public GrowupPlanAgeStateSelectPop(Context context, View parent, final View child, List<AgeItem> items, int selectId) {
        super(child);
        this.context = context;
        this.ageItemList = items;
        popSelectId = selectId;
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);//宽
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);   //高
        this.setAnimationStyle(R.style.PopupAnimationAplah);   //出入动画
        Drawable dw = context.getResources().getDrawable(R.color.half_transparent);/** 背景透明度 */
        this.setBackgroundDrawable(dw);     //背景颜色
        this.setFocusable(true);    //获取焦点
        this.setOutsideTouchable(true); //允许外部触摸
        this.showAsDropDown(parent, 0, 0);
        // Injection runs after the window is shown and before lv is first used for the animation
        // and the adapter.
        ViewUtils.inject(this, child);
        animation = AnimationUtils.loadAnimation( context, R.anim.drop_down);
        lv.startAnimation(animation);
        lastAnimation = 0;
        ageAdapter = new AgeAdapter();
        lv.setAdapter(ageAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popSelectId = ageItemList.get(position).getAgeId();
                ageAdapter.notifyDataSetChanged();
                BusProvider.getInstance().post(new GupPlanAgeStateEvent(popSelectId,ageItemList.get(position).getAgeName()));
                dismiss();
            }
        });
        // Closes only while the window is showing, then makes the content unclickable so that
        // later taps on it are ignored.
        child.setOnClickListener(new View.OnClickListener() {   //添加pop窗口关闭事件，主要是实现点击其它地方，pop窗口会消失的功能
            @Override
            public void onClick(View v) {
                if (isShowing())
                {
                    dismiss();
                    child.setClickable(false);
                }
            }
        });
    }

    /** 重新实现dismiss方法 */
    @Override
    public void dismiss() {
        // Same two-phase close as the opening animation: the first call animates the list, and the
        // end callback raises lastAnimation so the repeated call reaches super.dismiss.
        if (lastAnimation == 0) {
            animation = AnimationUtils.loadAnimation(context, R.anim.drop_up);
            animation.setAnimationListener( new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    lastAnimation++;
                    dismiss();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            lv.startAnimation(animation);
        } else {
            super.dismiss();
        }
    }

    class AgeAdapter extends BaseAdapter{
        private AgeViewHolder holder;

        @Override
        public int getCount() {
            // A null item list yields an empty list rather than an error.
            return ageItemList!=null?ageItemList.size():0;
        }

        @Override
        public Object getItem(int position) {
            // The click handler reads ageItemList directly, so it does not depend on getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.age_layout_item, null);
                holder = new AgeViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AgeViewHolder) convertView.getTag();
            }
            // Example: with popSelectId 3, the row whose age id is 3 gets colorPrimary and every
            // other row is reset to white. The reset matters because recycled rows keep their old
            // background.
            if (ageItemList.get(position).getAgeId() == popSelectId) {
                holder.ll.setBackgroundResource(R.color.colorPrimary);
            }else {
                holder.ll.setBackgroundResource(R.color.white);
            }
            holder.tv.setText(ageItemList.get(position).getAgeName()+"");
            return convertView;
        }

        class AgeViewHolder{
            @ViewInject(R.id.age_item_ll)
            LinearLayout ll ;
            @ViewInject(R.id.age_item_tv)
            TextView tv ;

            public AgeViewHolder(View view){
                ViewUtils.inject(this,view);
            }
        }
    }
}
