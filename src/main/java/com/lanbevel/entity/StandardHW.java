/*
 * Groups two SexStandardHW tables, one under heights and one under weights, each holding its own
 * woman and men lists; both stay null until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class StandardHW implements Serializable{
    private SexStandardHW heights;
    private SexStandardHW weights;

    public SexStandardHW getHeights() {
        return heights;
    }

    public void setHeights(SexStandardHW heights) {
        this.heights = heights;
    }

    public SexStandardHW getWeights() {
        return weights;
    }

    public void setWeights(SexStandardHW weights) {
        this.weights = weights;
    }


}
