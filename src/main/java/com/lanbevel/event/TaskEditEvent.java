package com.lanbevel.event;

import com.lanbevel.entity.ExaminationsItem;

import java.util.List;

public class TaskEditEvent {

    private List<ExaminationsItem> examinations;


    /**
     * getExaminations and setExaminations read and replace the same list the constructor stored,
     * without copying it.
     */
    public List<ExaminationsItem> getExaminations() {
        return examinations;
    }

    public void setExaminations(List<ExaminationsItem>  examinations) {
        this.examinations = examinations;
    }

    public TaskEditEvent(List<ExaminationsItem> examinations) {
        this.examinations = examinations;
    }
}
