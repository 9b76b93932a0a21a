/*
 * Holds five String fields with pass-through getters and setters, and each is null until set. No
 * format or ordering among them is checked. Unlike the entity classes beside it, it does not
 * implement Serializable. Serializing an object that holds a non-null, non-transient reference to
 * it therefore throws NotSerializableException.
 */
package com.lanbevel.entity;

public class YestodayTomarrow {

    private String nowdate;

    private String yestoday;

    private String daybeforeyes;

    private String tomarrow;

    private String dayaftertomar;

    public String getNowdate() {
        return nowdate;
    }

    public void setNowdate(String nowdate) {
        this.nowdate = nowdate;
    }

    public String getYestoday() {
        return yestoday;
    }

    public void setYestoday(String yestoday) {
        this.yestoday = yestoday;
    }

    public String getDaybeforeyes() {
        return daybeforeyes;
    }

    public void setDaybeforeyes(String daybeforeyes) {
        this.daybeforeyes = daybeforeyes;
    }

    public String getTomarrow() {
        return tomarrow;
    }

    public void setTomarrow(String tomarrow) {
        this.tomarrow = tomarrow;
    }

    public String getDayaftertomar() {
        return dayaftertomar;
    }

    public void setDayaftertomar(String dayaftertomar) {
        this.dayaftertomar = dayaftertomar;
    }
}
