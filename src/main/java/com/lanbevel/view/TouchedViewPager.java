/*
 * Pauses the fragment's auto-switch task when a touch starts and restarts it when the touch ends
 * or is cancelled, then dispatches the event as usual.
 */
package com.lanbevel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanbevel.fragment.GupCommunicationFragment;

/**
 * 轮播图ViewPager：手指按下时暂停自动切换，松开后恢复
 */
public class TouchedViewPager extends ViewPager {

	private GupCommunicationFragment.AutoSwitchTask switchTask;

	public TouchedViewPager(Context context) {
		super(context);
	}

	public TouchedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwitchTask(GupCommunicationFragment.AutoSwitchTask switchTask) {
		this.switchTask = switchTask;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// dispatchTouchEvent sees each event before the pager or its pages handle it.
		// ACTION_CANCEL covers a parent taking over the gesture, so switching still resumes.
		if (switchTask != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				switchTask.stop();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				switchTask.start();
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
