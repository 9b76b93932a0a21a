/*
 * Serializable bean for one recommended article: the id needed to open it and the title shown for
 * it.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 任务推荐的文章。
 */
public class ArticleItem implements Serializable {

    private long articleId;
    private String title;

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
