/*
 * Serializable wrapper for a list of article rows plus a separate total count, with each row
 * modelled by the inner ArticleListInfo class. The outer object only stores and returns the count
 * and the list; each row carries ids, a title, a type, timestamps, a file id, an onOffline int and
 * comment, lookup and praise counts through its own accessors.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class ArticleInfo implements Serializable {

    /**
     * Stored as given and not derived from articleList, so it can differ from the list's size, for
     * example a total of 40 with 10 rows held.
     */
    private long allCount;

    private List<ArticleListInfo> articleList;

    public long getAllCount() {
        return allCount;
    }

    public void setAllCount(long allCount) {
        this.allCount = allCount;
    }

    public List<ArticleListInfo> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<ArticleListInfo> articleList) {
        this.articleList = articleList;
    }

    /**
     * A non-static inner class, so each instance holds a hidden reference to an enclosing
     * ArticleInfo and must be created through one, as in outer.new ArticleListInfo(); serializing
     * a row also serializes that enclosing object.
     */
    public class ArticleListInfo implements Serializable {
        /**
         * The fields are package-private, so code in com.lanbevel.entity can read and write them
         * directly without the accessors below.
         */
        long articleId;
        String articleTitle;
        int articleTypeId;
        long lastUpdateTime;
        int onOffline;
        long createTime;
        String fileId;
        long commentTotal;

        /**
         * isPraise is an int rather than a boolean, so any int value is accepted and returned
         * unchanged.
         */
        int isPraise;
        long lookupTotal;
        long praiseCount;

        public long getCommentTotal() {
            return commentTotal;
        }

        public void setCommentTotal(long commentTotal) {
            this.commentTotal = commentTotal;
        }

        public long getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(long praiseCount) {
            this.praiseCount = praiseCount;
        }

        public long getLookupTotal() {
            return lookupTotal;
        }

        public void setLookupTotal(long lookupTotal) {
            this.lookupTotal = lookupTotal;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public long getArticleId() {
            return articleId;
        }

        public void setArticleId(long articleId) {
            this.articleId = articleId;
        }

        public int getArticleTypeId() {
            return articleTypeId;
        }

        public void setArticleTypeId(int articleTypeId) {
            this.articleTypeId = articleTypeId;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public int getOnOffline() {
            return onOffline;
        }

        public void setOnOffline(int onOffline) {
            this.onOffline = onOffline;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
