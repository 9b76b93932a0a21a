/*
 * Shows a supplied content view as a wrap-content drop-down under the anchor; constructing an
 * instance is what displays it.
 */
package com.lanbevel.view.viewpop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanbevel.tbandroid.R;

public class AgeStateSelectPop extends PopupWindow {

    private Context context;

    public AgeStateSelectPop(Context context, View anchor,View contentView) {
        super(contentView);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popwin_anim_dropstyle);
        setFocusable(true);
        // An empty drawable background goes with outside-touchable so outside taps close the
        // popup, since older platform versions ignore outside touches when no background is set.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        showAsDropDown(anchor,0,0);

        update();
    }
}
