package com.lanbevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：放在ScrollView中时展开全部行，每一行都有子视图（getChildAt 可取到所有行）
 */
public class UnscrollListView extends ListView {

	public UnscrollListView(Context context) {
		super(context);
	}

	public UnscrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with an oversized bound lets every row be measured; the shift by two keeps the
		// size clear of the mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
