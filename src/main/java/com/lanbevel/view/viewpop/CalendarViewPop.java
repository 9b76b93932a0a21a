/*
 * Shows a ValidateCalendar in a drop-down under the anchor, as wide as the parent and as tall as
 * the screen height stored on TBApplication, during construction; 300 ms later it fills two string
 * lists with dates.
 */
package com.lanbevel.view.viewpop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.tbandroid.R;
import com.lanbevel.view.vcalendar.ValidateCalendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarViewPop extends PopupWindow {

    private Context context;
    @ViewInject(R.id.pop_view_vcal)
    private ValidateCalendar vcal;

    private List<String> dlist = new ArrayList<>();
    private List<String> slist = new ArrayList<>();

    public CalendarViewPop(Context context, View anchor, View contentView) {
        super(contentView);
        this.context = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(TBApplication.screenH);
        setAnimationStyle(R.style.popwin_anim_dropstyle);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        showAsDropDown(anchor);

        update();

        // Injection happens after showing but before postDelayed, which needs vcal to be bound.
        ViewUtils.inject(this, contentView);

        // Runs initCalendarViews on the main thread 300 ms later instead of during construction.
        vcal.postDelayed(new Runnable() {
            @Override
            public void run() {
                initCalendarViews();
            }
        }, 300);
    }

    /**
     * Appends fixed date strings, seven to dlist and three to slist; each call appends again, so
     * calling it twice duplicates the entries.
     */
    public void initCalendarViews() {

        dlist.add("2015-7-3");
        dlist.add("2015-7-4");
        dlist.add("2015-7-5");
        dlist.add("2015-7-6");
        dlist.add("2015-7-7");
        dlist.add("2015-7-8");
        dlist.add("2015-7-9");
        slist.add("2015-7-12");
        slist.add("2015-7-21");
        slist.add("2015-7-29");

    }
}
