package com.lanbevel.event;

import com.lanbevel.entity.ExaminationsItem;

import java.util.List;

public class TaskEditEvent {

    private List<ExaminationsItem> list;


    /**
     * getDelId and setDelId read and replace the same list the constructor stored, without copying
     * it.
     */
    public List<ExaminationsItem> getDelId() {
        return list;
    }

    public void setDelId(List<ExaminationsItem>  delId) {
        this.list = delId;
    }

    public TaskEditEvent(List<ExaminationsItem> list) {
        this.list = list;
    }
}
