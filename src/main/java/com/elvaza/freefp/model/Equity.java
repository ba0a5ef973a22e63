/*
 * Bean holding a product's title and its mobile picture path, filled by fastjson through setters
 * of matching names.
 */
package com.elvaza.freefp.model;

/**
 * A private equity product row (parsed from lists by fastjson).
 */
public class Equity {

    private String title;
    private String mobilePic;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobilePic() {
        return mobilePic;
    }

    public void setMobilePic(String mobilePic) {
        this.mobilePic = mobilePic;
    }
}
