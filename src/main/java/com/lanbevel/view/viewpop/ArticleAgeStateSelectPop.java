/*
 * Shows a full-screen, half-transparent drop-down list of age/state items below the anchor as soon
 * as it is constructed, highlighting the item whose id matches the given check id. Tapping a row
 * records its id, repaints the highlight, posts an ArticleAgeStateEvent on the shared bus with
 * that id and name, and closes; tapping the content view around the list also closes. Closing
 * takes two passes: dismiss first plays a slide-up animation on the list, and only the end of that
 * animation calls dismiss again to hide the window.
 */
package com.lanbevel.view.viewpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanbevel.event.ArticleAgeStateEvent;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.DisplayUtil;

import java.util.List;

/**
 * 文件描述：适龄/状态  选择器
 */
public class ArticleAgeStateSelectPop extends PopupWindow {

    private Context context;
    private AgeAdapter ageAdapter;
    private List<AgeItem> ageItemList;
    /**
     * Starts as the constructor's checkId and is replaced on each row tap; rows are compared
     * against it by id, not by position.
     */
    private int popSelectId;//记录弹出选择窗口选中ID
    /**
     * 0 means the closing animation has not finished yet; dismiss reads it to choose between
     * animating and really hiding.
     */
    private int lastAnimation = 0;
    private Animation animation;
    @ViewInject(R.id.gpage_state_lv)
    private ListView lv;

    public ArticleAgeStateSelectPop(Context context, View anchor, final View contentView, List<AgeItem> ageItemList,
            int checkId) {
        super(contentView);
        this.context = context;
        this.ageItemList = ageItemList;
        this.popSelectId = checkId;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupAnimationAplah);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.half_transparent));
        setFocusable(true);
        setOutsideTouchable(true);

        showAsDropDown(anchor, 0, DisplayUtil.dip2px(context, 8));

        // Binds lv from contentView; this must run before lv is used on the next lines, or lv is
        // still null.
        ViewUtils.inject(this, contentView);
        animation = AnimationUtils.loadAnimation(context, R.anim.drop_down);
        lv.startAnimation(animation);
        lastAnimation = 0;

        ageAdapter = new AgeAdapter();
        lv.setAdapter(ageAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popSelectId = ageItemList.get(position).getAgeId();
                // Refreshes the list so getView paints the new match in colorPrimary and the old
                // one in white.
                ageAdapter.notifyDataSetChanged();
                BusProvider.getInstance().post(
                        new ArticleAgeStateEvent(popSelectId, ageItemList.get(position).getAgeName()));
                dismiss();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                    // Once closing has started, the backdrop stops being clickable, so further
                    // taps no longer reach this listener.
                    contentView.setClickable(false);
                }
            }
        });
    }

    /**
     * Example: the first call sees lastAnimation 0, starts drop_up on lv and returns with the
     * window still showing; when the animation ends, lastAnimation becomes 1 and the second call
     * reaches super.dismiss. Row taps, backdrop taps and PopupWindow's own outside-touch handling
     * all come through here.
     */
    @Override
    public void dismiss() {
        if (lastAnimation == 0) {
            animation = AnimationUtils.loadAnimation(context, R.anim.drop_up);
            animation.setAnimationListener(new Animation.AnimationListener() {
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

    class AgeAdapter extends BaseAdapter {

        private AgeViewHolder holder;

        @Override
        public int getCount() {
            // A null list gives zero rows, so the popup opens empty instead of failing.
            return ageItemList != null ? ageItemList.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles row views: a new row is inflated once and its holder is stored in the tag,
            // and reused rows fetch that holder back.
            if (convertView==null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.age_layout_item, null);
                holder = new AgeViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (AgeViewHolder) convertView.getTag();
            }
            if (ageItemList.get(position).getAgeId()==popSelectId){
                holder.ll.setBackgroundResource(R.color.colorPrimary);
            }else {
                holder.ll.setBackgroundResource(R.color.white);
            }
            // Concatenating with an empty string turns a null name into the text null instead of
            // throwing.
            holder.tv.setText(ageItemList.get(position).getAgeName()+"");
            return convertView;
        }

        class AgeViewHolder {
            @ViewInject(R.id.age_item_ll)
            private LinearLayout ll;
            @ViewInject(R.id.age_item_tv)
            private TextView tv;
            public AgeViewHolder(View view) {
                ViewUtils.inject(this,view);
            }
        }
    }
}
