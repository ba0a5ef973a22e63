/*
 * Bean for one reminder message, holding an id, its text, a read flag and a type code.
 */
package com.elvaza.freefp.model;

/**
 * A reminder message (parsed from lists by fastjson).
 */
public class NewsModel {

    private int id;
    private String msg;
    /**
     * The boolean getter isRead maps to the JSON key read.
     */
    private boolean read;//是否已读
    /**
     * A missing key leaves 0, which is none of the listed codes.
     */
    private int msgType;//1派息 2到期 3成立

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
