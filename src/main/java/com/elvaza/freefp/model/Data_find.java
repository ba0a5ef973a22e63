/*
 * Bean for one news item. Its only field is the raw HTML that ListFindAdapter strips to text.
 */
package com.elvaza.freefp.model;

/**
 * A news item of the find tab (parsed from lists by fastjson).
 */
public class Data_find {

    private String contents;//内容

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
