// Stand-in for android-segmented info.hoang8f.android.segmented.SegmentedGroup: a plain RadioGroup
// usable from layouts (no segmented styling).
package info.hoang8f.android.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The library's class also offers setTintColor, which this stub lacks.
 */
public class SegmentedGroup extends RadioGroup {

	public SegmentedGroup(Context context) {
		super(context);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
