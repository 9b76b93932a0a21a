/*
 * Carries two int positions. The two-argument constructor takes gposition first and then
 * tagPosition. The one-argument constructor sets only tagPosition and leaves gposition at 0, which
 * a reader cannot tell apart from a real position 0.
 */
package com.lanbevel.event;

public class GHClickTagEvent {

    private int tagPosition;
    private int gposition;

    public int getGposition() {
        return gposition;
    }

    public void setGposition(int gposition) {
        this.gposition = gposition;
    }

    public int getTagPosition() {
        return tagPosition;
    }

    public void setTagPosition(int tagPosition) {
        this.tagPosition = tagPosition;
    }

    public GHClickTagEvent(int gposition,int tagPosition) {
        this.gposition = gposition;
        this.tagPosition = tagPosition;
    }

    public GHClickTagEvent(int tagPosition) {
        this.tagPosition = tagPosition;
    }
}
