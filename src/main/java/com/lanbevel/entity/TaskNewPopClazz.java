/*
 * Serializable bean for one option in the new-task category popup; select holds the label text and
 * click marks whether the option is chosen, defaulting to null and false.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 新建任务分类弹窗的一项：显示文字与是否选中。
 */
public class TaskNewPopClazz implements Serializable {

    private String select;
    private boolean click;

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
