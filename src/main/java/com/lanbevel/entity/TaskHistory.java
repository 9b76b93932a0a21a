/*
 * Holds one list of RecordExamItem under records, which reads null until set and is returned as
 * stored.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class TaskHistory implements Serializable {

    private List<RecordExamItem> records ;

    public void setRecords(List<RecordExamItem> records) {
        this.records = records;
    }

    public List<RecordExamItem> getRecords() {
        return records;
    }
}
