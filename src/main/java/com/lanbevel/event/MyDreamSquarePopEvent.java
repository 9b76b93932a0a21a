/*
 * Each constructor makes a different kind of event: a selection leaves refresh false, and a
 * refresh event leaves type, id and name as null, 0 and null; type is stored but has no getter.
 */
package com.lanbevel.event;

/**
 * 我的梦想筛选：选中的类别（type、id、name），或 refresh 为 true 时刷新列表。
 */
public class MyDreamSquarePopEvent {

    private String type;
    private int id;
    private String name;
    private boolean refresh;

    public MyDreamSquarePopEvent(String type, int id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }

    public MyDreamSquarePopEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
