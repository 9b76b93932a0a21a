/*
 * Serializable entry with text, an image url, a long count, an int type and convert, describe and
 * date strings. It has no no-argument constructor, so callers pick the three- or five-argument one
 * and fill the rest through setters; equals and hashCode compare all seven fields, so changing any
 * of them through a setter after the object sits in a hash-based collection changes its hash.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class DreamSquareEntity implements Serializable {
    private String text;
    private long bodyNumb;
    private int type;
    private String imgUrl;
    private String convert;
    private String describe,date;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) return false;

        DreamSquareEntity that = (DreamSquareEntity) o;

        if (bodyNumb != that.bodyNumb) return false;
        if (type != that.type) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (imgUrl != null ? !imgUrl.equals(that.imgUrl) : that.imgUrl != null) return false;
        if (convert != null ? !convert.equals(that.convert) : that.convert != null) return false;
        if (describe != null ? !describe.equals(that.describe) : that.describe != null)
            return false;
        // Negates the null-safe comparison of date, so the result is true only when every earlier
        // field matched and date also matches.
        return !(date != null ? !date.equals(that.date) : that.date != null);

    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        // Folds the long into an int by XOR of its high and low halves; with null strings,
        // bodyNumb 5 and type 2 the result goes 0, then 5, then 31*5+2=157, then 157 times 31 four
        // times gives 144992797.
        result = 31 * result + (int) (bodyNumb ^ (bodyNumb >>> 32));
        result = 31 * result + type;
        result = 31 * result + (imgUrl != null ? imgUrl.hashCode() : 0);
        result = 31 * result + (convert != null ? convert.hashCode() : 0);
        result = 31 * result + (describe != null ? describe.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        return result;
    }

    public String getConvert() {
        return convert;
    }

    /**
     * Parameter order here is text, type, imgUrl, bodyNumb, date, unlike the three-argument
     * constructor, which takes bodyNumb before type.
     */
    public DreamSquareEntity(String text, int type, String imgUrl, long bodyNumb, String date) {
        this.text = text;
        this.type = type;
        this.imgUrl = imgUrl;
        this.bodyNumb = bodyNumb;
        this.date = date;
    }

    public void setConvert(String convert) {
        this.convert = convert;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Leaves imgUrl, convert, describe and date null, which equals treats as matching only other
     * nulls.
     */
    public DreamSquareEntity(String text, long bodyNumb, int type) {
        this.text = text;
        this.bodyNumb = bodyNumb;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getBodyNumb() {
        return bodyNumb;
    }

    public void setBodyNumb(long bodyNumb) {
        this.bodyNumb = bodyNumb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
