/*
 * Bean for the member's own profile: id, phone, avatar, address, business card image and whether
 * that card is verified. Nothing in it fills itself, so callers set each field.
 */
package com.elvaza.freefp.model;

/**
 * The member's account details, filled by hand from the server's reply.
 */
public class PersonnalInfoData {

    private int id;
    private String tel;
    private String headImg;//头像
    private String address;
    /**
     * Defaults to false until set, so an unfilled profile reads as having an unverified card.
     */
    private boolean checked;//名片是否认证
    private String companyCard;//名片

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCompanyCard() {
        return companyCard;
    }

    public void setCompanyCard(String companyCard) {
        this.companyCard = companyCard;
    }
}
