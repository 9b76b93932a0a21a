/*
 * Immutable filter event; DreamSquareFragment compares kind with equals, so a kind that is not
 * exactly one of the three TBConstants strings changes no filter, though the list still refreshes.
 */
package com.lanbevel.event;

/**
 * 梦想广场筛选：kind 为 TBConstants 的 DreamType、DreamScope 或 DreamSort，code 为选中项，name 为其文字。
 */
public class DreamSquarePopEvent {

    private String kind;
    private int code;
    private String name;

    public DreamSquarePopEvent(String kind, int code, String name) {
        this.kind = kind;
        this.code = code;
        this.name = name;
    }

    public String getKind() {
        return kind;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
