package com.elvaza.freefp.model;

/**
 * A system notice (parsed from lists by fastjson).
 */
public class PublicNoticeModel {

    private String contents;//内容

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
