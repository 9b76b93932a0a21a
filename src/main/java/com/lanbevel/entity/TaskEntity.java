/*
 * Value bean of an int type and a String text. Its equals and hashCode both use these two fields,
 * so equal instances collide correctly as hash keys.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TaskEntity implements Serializable {
    private int type;
    private String text;

    public TaskEntity() {
    }

    public TaskEntity(int type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TaskEntity that = (TaskEntity) o;

        if (type != that.type) return false;
        // A null text matches only another null text: (1, null) equals (1, null) but not (1, "a").
        if (text != null ? !text.equals(that.text) : that.text != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = type;
        // Uses the usual multiply-by-31 scheme: for type 2 and null text, the result is 31*2+0 =
        // 62.
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
