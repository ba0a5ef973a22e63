/*
 * Bean for one appointment. It links a customer, by id and name, to a product, by id, name and
 * type, and adds the amount, creation time and a processed flag. fastjson fills it through the
 * setters and writes it out through the getters when it is passed on, so property names are the
 * JSON keys.
 */
package com.elvaza.freefp.model;

/**
 * 预约 rows (parsed from lists by fastjson and passed on as JSON).
 */
public class Order {

    private int id;
    private int customerId;//客户id
    private String customerName;//客户姓名
    /**
     * The amount is in units of ten thousand and kept as text, so "50" means 500,000 and is never
     * parsed here.
     */
    private String money;//金额(万)
    /**
     * Kept as the server's text; this class does no date parsing.
     */
    private String createTime;
    private int productId;
    private String productName;
    private String productType;//产品类型
    /**
     * fastjson derives the key process from isProcess, both when reading and when writing.
     */
    private boolean process;//是否已处理

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public boolean isProcess() {
        return process;
    }

    public void setProcess(boolean process) {
        this.process = process;
    }
}
