/*
 * Shows a two-column picker popup: categories on the left and the child items of the chosen
 * category on the right. The constructor sets up the window, shows it under the parent view, binds
 * the annotated views, wires the dismiss handlers and then calls initViews. initViews builds both
 * lists and their adapters. A left click marks one category, which rebuilds the right list; a
 * right click marks one child. The list and adapter fields are shared state between these
 * handlers, and each list is always replaced together with its adapter.
 */
package com.lanbevel.view.viewpop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.adapter.TaskNewPopChildAdapter;
import com.lanbevel.adapter.TaskNewPopClazzAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.TaskNewPopClazz;
import com.lanbevel.tbandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类选择弹窗：左侧类别，右侧子项
 */
public class TaskNewClazzPop extends PopupWindow {
    private Context context;

    /**
     * 单选组
     */
    @ViewInject(R.id.pop_tncs_rg)
    private RadioGroup pop_tncs_rg;

    /**
     * 左侧ListView
     */
    @ViewInject(R.id.ptncs_clazz_lv)
    private ListView ptncs_clazz_lv;

    /**
     * 右侧ListView
     */
    @ViewInject(R.id.ptncs_child_lv)
    private ListView ptncs_child_lv;

    private TaskNewPopClazzAdapter tskcAdapter;
    private TaskNewPopChildAdapter tskcldAdapter;
    /**
     * lnewclazz backs the left list and lnewcldclazz the right list; each item's click flag marks
     * the current selection.
     */
    private List<TaskNewPopClazz> lnewclazz, lnewcldclazz;
    /**
     * Scratch reference reused while building both lists; it only ever points at the last item
     * created.
     */
    private TaskNewPopClazz taskNewPopClazz;

    /**
     * child is the popup content and must contain the views named in the ViewInject annotations;
     * parent is the anchor the popup drops down from.
     */
    public TaskNewClazzPop(Context mContext, View parent, View child) {
        super(child);
        context = mContext;
        //设置pop窗口的基本属性.
        //设置宽度
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //高度
        this.setHeight(TBApplication.screenH / 2);
        //菜单视图生成动画效果
        this.setAnimationStyle(R.style.popwin_anim_dropstyle);
        //设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        //确定pop弹出窗口一定  弹出来之后可以一直显示  等待再次点击区域 才会隐藏
        this.setOutsideTouchable(true);
        //如果不设置  默认弹出窗口不是什么位置  设置Pop的显示位置  第一个参数:相对于谁来显示 第二 三个参数:x轴和y轴的偏移量
        this.showAsDropDown(parent, 0, 0);
        //更新 pop
        this.update();

        // Injection fills the annotated fields; it must run before the listeners and initViews
        // below touch them, or those fields are still null.
        ViewUtils.inject(this, child);
        //返回键关闭弹窗
        ptncs_clazz_lv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (isShowing()) dismiss();
                        break;
                }
                // Returns true for every key, so the left list consumes all key events, not only
                // Back.
                return true;
            }
        });
        //触摸弹窗内容即关闭
        child.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) dismiss();
                // Returning true consumes the touch after dismissing.
                return true;
            }
        });
        initViews();


    }

    /*视图初始化*/
    public void initViews() {
        // The data must exist first because both adapters are built from the list fields.
        InitDatas();
        tskcAdapter = new TaskNewPopClazzAdapter(lnewclazz);
        ptncs_clazz_lv.setAdapter(tskcAdapter);
        ptncs_clazz_lv.setSelection(0);

        ptncs_clazz_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setClazzClickRefresh(position);
            }
        });

        // Starts with the one-entry right list from InitDatas.
        tskcldAdapter = new TaskNewPopChildAdapter(lnewcldclazz);
        ptncs_child_lv.setAdapter(tskcldAdapter);
        ptncs_child_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setChildClickRefresh(position);
            }
        });

    }

    /*初始化数据*/
    public void InitDatas() {

        lnewclazz = new ArrayList<>();
        taskNewPopClazz = new TaskNewPopClazz();
        taskNewPopClazz.setSelect("不限");
        taskNewPopClazz.setClick(true);
        lnewclazz.add(taskNewPopClazz);

        // Adds seven categories after the "不限" entry, giving eight rows with index 0 selected.
        for (int i = 0; i < 7; i++) {
            taskNewPopClazz = new TaskNewPopClazz();
            taskNewPopClazz.setSelect("作息" + i);
            taskNewPopClazz.setClick(false);
            lnewclazz.add(taskNewPopClazz);
        }

        //初始化子项
        lnewcldclazz = new ArrayList<>();
        taskNewPopClazz = new TaskNewPopClazz();
        taskNewPopClazz.setSelect("不限");
        taskNewPopClazz.setClick(true);
        lnewcldclazz.add(taskNewPopClazz);


    }

    /*左侧刷新处理*/
    public void setClazzClickRefresh(int pos) {
        // Clears every flag, then sets only the clicked one, so exactly one category is marked.
        for (int i = 0; i < lnewclazz.size(); i++) {
            lnewclazz.get(i).setClick(false);
        }
        lnewclazz.get(pos).setClick(true);
        tskcAdapter.notifyDataSetChanged();
        // Rebuilds the right side from the clicked category's text.
        setChildDataInit(lnewclazz.get(pos).getSelect());
    }

    /*右侧数据初始化*/
    public void setChildDataInit(String clazzName) {
        // A new list replaces the old one, so the old adapter would still show stale data; that is
        // why a new adapter is set at the end.
        lnewcldclazz = new ArrayList<>();

        // For example, "不限" yields one entry, while "作息2" yields 16: "不限" plus "作息2 子项0" through
        // "作息2 子项14".
        if ("不限".equals(clazzName)) {
            taskNewPopClazz = new TaskNewPopClazz();
            taskNewPopClazz.setSelect("不限");
            taskNewPopClazz.setClick(true);
            lnewcldclazz.add(taskNewPopClazz);
        } else {
            taskNewPopClazz = new TaskNewPopClazz();
            taskNewPopClazz.setSelect("不限");
            taskNewPopClazz.setClick(true);
            lnewcldclazz.add(taskNewPopClazz);
            for (int i = 0; i < 15; i++) {
                taskNewPopClazz = new TaskNewPopClazz();
                taskNewPopClazz.setSelect(clazzName + " 子项" + i);
                taskNewPopClazz.setClick(false);
                lnewcldclazz.add(taskNewPopClazz);
            }

        }
        tskcldAdapter = new TaskNewPopChildAdapter(lnewcldclazz);
        ptncs_child_lv.setAdapter(tskcldAdapter);
    }

    /*右侧刷新处理*/
    public void setChildClickRefresh(int pos) {
        // Works on the current right list, which always matches tskcldAdapter because both are
        // replaced together.
        for (int i = 0; i < lnewcldclazz.size(); i++) {
            lnewcldclazz.get(i).setClick(false);
        }
        lnewcldclazz.get(pos).setClick(true);
        tskcldAdapter.notifyDataSetChanged();
    }

}
