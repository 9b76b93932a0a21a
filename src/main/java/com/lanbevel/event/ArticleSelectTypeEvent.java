/*
 * Immutable event; receivers pair typeId with parentId, for example typeId 0 with parentId 5 for
 * every subcategory under parent 5.
 */
package com.lanbevel.event;

/**
 * 文章列表选中的类别：显示文字、子类 id（0 为不限）与父类 id。
 */
public class ArticleSelectTypeEvent {

    private String resault;
    private int typeId;
    private int parentId;

    public ArticleSelectTypeEvent(String resault, int typeId, int parentId) {
        this.resault = resault;
        this.typeId = typeId;
        this.parentId = parentId;
    }

    public String getResault() {
        return resault;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getParentId() {
        return parentId;
    }
}
