/*
 * Pairs a column string with a selected flag that starts false. The public fields can be set
 * directly or through the select accessors.
 */
package com.elvaza.freefp.model;

public class Columns {

    public String column;
    public boolean isSelect;//是否选中


    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
