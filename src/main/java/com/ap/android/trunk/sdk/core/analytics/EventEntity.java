/*
 * A plain bean for one analytics event, with a uuid, a content string and an int index that stays
 * 0 until set; it has no logic of its own.
 */
package com.ap.android.trunk.sdk.core.analytics;

/**
 * 一条事件：uuid、加密前/后的内容与数据库中的序号
 */
public class EventEntity {
    private String uuid;
    private String content;
    private int index;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
