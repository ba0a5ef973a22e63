/*
 * Plain bean filled by key name. time is kept as label text and is never parsed as a date.
 */
package com.elvaza.freefp.model;

/**
 * One point of a statistics line: its x label and its value.
 */
public class ChartValue {

    private String time;
    private float value;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
