/*
 * Bundles six values set by a single constructor. The constructor takes them in the order dreamId,
 * dclazz, title, dream_detail_str, point, thePath, which differs from the field order, so
 * positional arguments must follow the constructor. Because there is no no-argument constructor,
 * every instance receives all six values at once. Strings are stored exactly as given, including
 * null.
 */
package com.lanbevel.event;

public class MyDreamSaveEvent {

    private int dclazz;
    /**
     * dreamId is a long, unlike dclazz. Passing an int widens safely, but storing the value back
     * into an int can truncate it.
     */
    private long dreamId;//编辑的时候的dreamid
    private String title;
    private String dream_detail_str;
    private String point;
    private String thePath;

    public long getDreamId() {
        return dreamId;
    }

    public void setDreamId(long dreamId) {
        this.dreamId = dreamId;
    }

    public int getDclazz() {
        return dclazz;
    }

    public void setDclazz(int dclazz) {
        this.dclazz = dclazz;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDream_detail_str() {
        return dream_detail_str;
    }

    public void setDream_detail_str(String dream_detail_str) {
        this.dream_detail_str = dream_detail_str;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public MyDreamSaveEvent(long dreamId,int dclazz, String title, String dream_detail_str, String point,String thePath) {
        this.dclazz = dclazz;
        this.dreamId = dreamId;
        this.title = title;
        this.dream_detail_str = dream_detail_str;
        this.point = point;
        this.thePath = thePath;
    }

    public String getThePath() {
        return thePath;
    }

    public void setThePath(String thePath) {
        this.thePath = thePath;
    }
}
