/*
 * Serializable bean for a topic detail: a title, an image file id for the header, and a list of
 * SubjectItem entries; contentList is null if never set, so callers must check it before
 * iterating.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 话题详情：标题、头图与内容列表。
 */
public class SubjectDetial implements Serializable {

    private String title;
    private String headimgFileId;
    private List<SubjectItem> contentList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadimgFileId() {
        return headimgFileId;
    }

    public void setHeadimgFileId(String headimgFileId) {
        this.headimgFileId = headimgFileId;
    }

    public List<SubjectItem> getContentList() {
        return contentList;
    }

    public void setContentList(List<SubjectItem> contentList) {
        this.contentList = contentList;
    }
}
