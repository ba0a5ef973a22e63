/*
 * Bean for a followed product. fastjson fills it by setter name and writes it back through the
 * getters, so renaming a property changes the JSON key in both directions.
 */
package com.elvaza.freefp.model;

/**
 * A followed product (parsed from lists by fastjson and passed on as JSON).
 */
public class Favorite {

    /**
     * A missing key leaves 0.
     */
    private int productID;
    private String productType;//产品类型
    private String productName;
    /**
     * An int code whose values are not interpreted in this class; a missing key leaves 0.
     */
    private int status;//状态
    /**
     * Profit and both commission bounds are kept as strings, so they pass through exactly as sent
     * and are never parsed here.
     */
    private String profit;//收益
    private String commissionStart;
    private String commissionEnd;

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getCommissionStart() {
        return commissionStart;
    }

    public void setCommissionStart(String commissionStart) {
        this.commissionStart = commissionStart;
    }

    public String getCommissionEnd() {
        return commissionEnd;
    }

    public void setCommissionEnd(String commissionEnd) {
        this.commissionEnd = commissionEnd;
    }
}
