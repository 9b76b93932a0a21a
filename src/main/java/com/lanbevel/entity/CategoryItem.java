/*
 * Serializable bean grouping a category name with its TargetItem list; the list reference is
 * stored as passed, so getTargets returns null if it was never set.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 任务分类及其下的目标。
 */
public class CategoryItem implements Serializable {

    private String name;
    private List<TargetItem> targets;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TargetItem> getTargets() {
        return targets;
    }

    public void setTargets(List<TargetItem> targets) {
        this.targets = targets;
    }
}
