/*
 * Bean for a customer without holdings. Here the id is a string, unlike the int customer ids in
 * Order and Submit.
 */
package com.elvaza.freefp.model;

/**
 * A customer with no holding (parsed from lists by fastjson).
 */
public class NotHold {

    private String id;
    private String customerName;//客户姓名

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
