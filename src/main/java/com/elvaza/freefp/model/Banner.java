/*
 * Plain bean whose getter and setter pairs let fastjson fill a banner's id, image path and link
 * from JSON keys of the same names.
 */
package com.elvaza.freefp.model;

/**
 * A home banner (parsed from lists by fastjson).
 */
public class Banner {

    private int id;
    private String path;//图片
    /**
     * Like every field here, this stays null when the JSON lacks its key.
     */
    private String linkUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
