/*
 * Serializable holder pairing two lists of StandardHWEntity records, one under woman and one under
 * men; StandardHW keeps one instance for heights and another for weights.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class SexStandardHW implements Serializable {
    private List<StandardHWEntity> woman;
    private List<StandardHWEntity> men;

    public List<StandardHWEntity> getWoman() {
        return woman;
    }

    public void setWoman(List<StandardHWEntity> woman) {
        this.woman = woman;
    }

    public List<StandardHWEntity> getMen() {
        return men;
    }

    public void setMen(List<StandardHWEntity> men) {
        this.men = men;
    }

}
