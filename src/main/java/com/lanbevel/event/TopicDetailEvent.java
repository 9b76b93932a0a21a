/*
 * Wraps one SubjectItem passed to the only constructor. The getter returns that same reference
 * rather than a copy, and null is stored as given.
 */
package com.lanbevel.event;

import com.lanbevel.entity.SubjectItem;

public class TopicDetailEvent {

    private SubjectItem subjectItem;

    public SubjectItem getSubjectItem() {
        return subjectItem;
    }

    public void setSubjectItem(SubjectItem subjectItem) {
        this.subjectItem = subjectItem;
    }

    public TopicDetailEvent(SubjectItem subjectItem) {
        this.subjectItem = subjectItem;
    }
}
