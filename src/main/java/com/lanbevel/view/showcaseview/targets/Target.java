package com.lanbevel.view.showcaseview.targets;

import android.graphics.Point;

/**
 * 引导层要突出显示的目标
 */
public interface Target {
	/** 目标中心在窗口中的坐标，找不到目标时为 null */
	Point getPoint();
}
