// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.animation.Easing: only the easing
// options the app passes to animateX/animateY.
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		EaseInOutQuart,
		EaseInBounce
	}
}
