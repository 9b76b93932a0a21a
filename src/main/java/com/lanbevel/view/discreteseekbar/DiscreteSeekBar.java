/*
 * A SeekBar fixed at a 0 to 100 range whose listener interface receives this class instead of the
 * plain SeekBar. setOnProgressChangeListener adapts that interface onto SeekBar's single change
 * listener.
 */
package com.lanbevel.view.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 考核打分滑条：0~100 分
 */
public class DiscreteSeekBar extends SeekBar {

	public interface OnProgressChangeListener {
		void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

		void onStartTrackingTouch(DiscreteSeekBar seekBar);

		void onStopTrackingTouch(DiscreteSeekBar seekBar);
	}

	public DiscreteSeekBar(Context context) {
		this(context, null);
	}

	public DiscreteSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after super has read the attributes, so a max given in XML is overridden to 100.
		setMax(100);
	}

	/**
	 * Replaces any OnSeekBarChangeListener set directly, since SeekBar keeps only one; null clears
	 * it.
	 */
	public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
		if (listener == null) {
			setOnSeekBarChangeListener(null);
			return;
		}
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				listener.onStartTrackingTouch(DiscreteSeekBar.this);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onStopTrackingTouch(DiscreteSeekBar.this);
			}
		});
	}
}
