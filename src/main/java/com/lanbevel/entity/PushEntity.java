/*
 * Serializable bean for a received push message: a type code, a source id, a channel number, and
 * the title and content text.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 推送消息。type 2 为文章、3 为话题，sourceId 为对应的文章或话题 id；channel 与渠道号不同的消息不展示。
 */
public class PushEntity implements Serializable {

    private int type;
    /**
     * A String even though it names an article or topic id, so it must be parsed wherever a number
     * is needed, with a guard for empty or non-numeric text.
     */
    private String sourceId;
    private int channel;
    private String title;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
