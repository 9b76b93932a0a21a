/*
 * Looks up a view by id in the activity each time it is asked and returns the center of its window
 * rectangle, or null when the id is not found.
 */
package com.lanbevel.view.showcaseview.targets;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * 以界面中的某个视图为目标
 */
public class ViewTarget implements Target {

	private final int viewId;
	private final Activity activity;

	public ViewTarget(int viewId, Activity activity) {
		this.viewId = viewId;
		this.activity = activity;
	}

	@Override
	public Point getPoint() {
		View view = activity.findViewById(viewId);
		if (view == null) {
			return null;
		}
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Example: a view at (100, 200) with size 80x40 gives (140, 220).
		return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
	}
}
