/*
 * Serializable wrapper for a list of ShareDreamEntity plus an int total; allCount is set on its
 * own and not derived from the list, so it can differ from the list's size.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class DreamSquareListInfo implements Serializable{
    private int allCount;
    private List<ShareDreamEntity> shareDreamList;

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setShareDreamList(List<ShareDreamEntity> shareDreamList) {
        this.shareDreamList = shareDreamList;
    }

    public int getAllCount() {
        return allCount;
    }

    public List<ShareDreamEntity> getShareDreamList() {
        return shareDreamList;
    }
}
