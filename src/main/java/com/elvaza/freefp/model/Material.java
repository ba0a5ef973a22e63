/*
 * Bean naming one product material file and the path it is stored at, filled by fastjson through
 * its setters.
 */
package com.elvaza.freefp.model;

/**
 * A material file of a product (parsed from lists by fastjson).
 */
public class Material {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
