// Stand-in for MPAndroidChart com.github.mikephil.charting.utils.ValueFormatter (the 2.0-style
// one-argument form the app implements).
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

	String getFormattedValue(float value);
}
