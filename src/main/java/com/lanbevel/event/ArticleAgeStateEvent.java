/*
 * Both values are fixed in the constructor and only readable afterwards, so a receiver cannot
 * change a posted event.
 */
package com.lanbevel.event;

/**
 * 文章列表选中的年龄段。
 */
public class ArticleAgeStateEvent {

    private int ageId;
    private String ageName;

    public ArticleAgeStateEvent(int ageId, String ageName) {
        this.ageId = ageId;
        this.ageName = ageName;
    }

    public int getAgeId() {
        return ageId;
    }

    public String getAgeName() {
        return ageName;
    }
}
