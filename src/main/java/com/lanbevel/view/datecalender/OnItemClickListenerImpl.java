package com.lanbevel.view.datecalender;

import android.widget.AdapterView;

/**
 * 列表项点击监听的基类，子类实现 onItemClick
 */
public abstract class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
}
