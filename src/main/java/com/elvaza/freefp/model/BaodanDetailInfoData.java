/*
 * Holds the details of one record as private fields, each read and written only through its own
 * getter and setter, with no checks or conversion in between. Callers fill an instance with
 * setters and read it back with getters. It implements Serializable, so Java serialization can
 * write an instance out and restore it. Every field is a primitive or a String, so nothing extra
 * is needed for that.
 */
package com.elvaza.freefp.model;

import java.io.Serializable;

public class BaodanDetailInfoData implements Serializable {

    /**
     * Java serialization compares this value when it reads a stream back. Keeping it fixed lets a
     * stream still be read after fields are added or removed. Fields missing from the stream come
     * back at their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Primitive ints such as this one and memberId start at 0 until set, so this class alone
     * cannot tell an unset id from a real id of 0.
     */
    private int id;
    private String productType;//产品类型
    private int productId;//产品的id
    private String productTitle;
    private String customerName;//客户姓名
    /**
     * Kept as a double, so it reads 0.0 when never set and holds exactly the binary value the
     * setter was given.
     */
    private double jinE;
    /**
     * Stored as a plain String with no parsing, so any text the setter receives, including null or
     * an empty string, is kept as is.
     */
    private String daKuanRiQi;
    /**
     * This String field and the others below it stay null until set, and their getters then return
     * null. A caller must check before calling methods on the result.
     */
    private String shenFenZheng1;
    private String shenFenZheng2;
    private String yinHangKaPic;
    private String daKuanPingTiao;
    private String heTongQianZiYe1;
    private String heTongQianZiYe2;
    private int memberId;
    private String beiZhu;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public double getJinE() {
        return jinE;
    }

    public void setJinE(double jinE) {
        this.jinE = jinE;
    }

    public String getDaKuanRiQi() {
        return daKuanRiQi;
    }

    public void setDaKuanRiQi(String daKuanRiQi) {
        this.daKuanRiQi = daKuanRiQi;
    }

    public String getShenFenZheng1() {
        return shenFenZheng1;
    }

    public void setShenFenZheng1(String shenFenZheng1) {
        this.shenFenZheng1 = shenFenZheng1;
    }

    public String getShenFenZheng2() {
        return shenFenZheng2;
    }

    public void setShenFenZheng2(String shenFenZheng2) {
        this.shenFenZheng2 = shenFenZheng2;
    }

    public String getYinHangKaPic() {
        return yinHangKaPic;
    }

    public void setYinHangKaPic(String yinHangKaPic) {
        this.yinHangKaPic = yinHangKaPic;
    }

    public String getDaKuanPingTiao() {
        return daKuanPingTiao;
    }

    public void setDaKuanPingTiao(String daKuanPingTiao) {
        this.daKuanPingTiao = daKuanPingTiao;
    }

    public String getHeTongQianZiYe1() {
        return heTongQianZiYe1;
    }

    public void setHeTongQianZiYe1(String heTongQianZiYe1) {
        this.heTongQianZiYe1 = heTongQianZiYe1;
    }

    public String getHeTongQianZiYe2() {
        return heTongQianZiYe2;
    }

    public void setHeTongQianZiYe2(String heTongQianZiYe2) {
        this.heTongQianZiYe2 = heTongQianZiYe2;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getBeiZhu() {
        return beiZhu;
    }

    public void setBeiZhu(String beiZhu) {
        this.beiZhu = beiZhu;
    }
}
