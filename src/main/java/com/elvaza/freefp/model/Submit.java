/*
 * Bean for a filed order or a holding row. fastjson fills it from lists, and it implements
 * Serializable so a whole row can travel as an Intent extra.
 */
package com.elvaza.freefp.model;

import java.io.Serializable;

/**
 * 报单 and holding rows (parsed from lists by fastjson; passed on as a Serializable extra).
 */
public class Submit implements Serializable {

    /**
     * Fixed version id for the Serializable form; it should change when a field changes in an
     * incompatible way.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private int customerId;//客户id
    private String customerName;//客户姓名
    /**
     * The amount is in units of ten thousand and kept as text, so "30" stands for 300,000.
     */
    private String jinE;//金额(万)
    private String createTime;
    private String productTitle;
    /**
     * A missing key leaves 0, which reads as 驳回 under this scheme, not as 审核中.
     */
    private int processStatus;//审核状态 -1审核中 0驳回 1通过
    /**
     * Also defaults to 0 when the key is absent, which reads as 无.
     */
    private int willStatus;//0无 1即将派息 2即将到期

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

    public String getJinE() {
        return jinE;
    }

    public void setJinE(String jinE) {
        this.jinE = jinE;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public int getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }

    public int getWillStatus() {
        return willStatus;
    }

    public void setWillStatus(int willStatus) {
        this.willStatus = willStatus;
    }
}
