/*
 * Pairs an allCount int with a list of TopicItem entries, each set independently. Nothing here
 * keeps allCount equal to the list's size, and the list is kept by reference, not copied.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class TopicList implements Serializable {

    private int allCount;
    private List<TopicItem> subjectList;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public List<TopicItem> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<TopicItem> subjectList) {
        this.subjectList = subjectList;
    }
}
