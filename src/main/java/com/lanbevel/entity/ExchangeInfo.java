/*
 * Serializable wrapper for a list of ConsumeListEntity plus an int total that is set separately
 * and not derived from the list's size.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class ExchangeInfo implements Serializable{
    private int allCount;
    private List<ConsumeListEntity> consumeList;

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setConsumeList(List<ConsumeListEntity> consumeList) {
        this.consumeList = consumeList;
    }

    public int getAllCount() {
        return allCount;
    }

    public List<ConsumeListEntity> getConsumeList() {
        return consumeList;
    }
}
