package com.hx.health.bean;

import java.util.List;

/**
 * One row of the counselling chat. type: 1 preset question card (qaList), 2 reply, 3 user message.
 */
public class ChatBean {
    private int type;
    private String content;
    private List<AiMsgBean> qaList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<AiMsgBean> getQaList() {
        return qaList;
    }

    public void setQaList(List<AiMsgBean> qaList) {
        this.qaList = qaList;
    }
}
