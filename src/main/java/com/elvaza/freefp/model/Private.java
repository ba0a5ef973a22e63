/*
 * Carries one item's display values as private fields behind getter and setter pairs, with no
 * logic of its own. Unlike BaodanDetailInfoData it does not implement Serializable. Every setter
 * stores its argument unchanged, and every getter returns the stored field.
 */
package com.elvaza.freefp.model;

public class Private {

    private int id;
    /**
     * This start value and yongJinEnd are independent Strings. Nothing here compares them, so a
     * start greater than the end is kept without complaint.
     */
    private String yongJinStart;
    private String title;
    private String zhuangTai;//状态
    /**
     * An int cannot hold more than 2147483647, so larger amounts do not fit here. Nothing in this
     * class derives muJiJinEFormat from this value, so updating one leaves the other as it was.
     */
    private int muJiJinE;//募集金额
    /**
     * This id, the jiJinJingLi text and jiJinJingLiPic are set separately. Nothing here ties them
     * together, so a caller that changes one must update the others itself.
     */
    private int jiJinJingLiId;//基金经理Id
    private String jiJinJingLi;//基金经理
    private String muJiJinEFormat;//募集金额
    private String jinYiNianShouYi;//近一年收益
    private String yongJinEnd;
    private String jiJinJingLiPic;//基金经理头像
    private String jianCheng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getYongJinStart() {
        return yongJinStart;
    }

    public void setYongJinStart(String yongJinStart) {
        this.yongJinStart = yongJinStart;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZhuangTai() {
        return zhuangTai;
    }

    public void setZhuangTai(String zhuangTai) {
        this.zhuangTai = zhuangTai;
    }

    public int getMuJiJinE() {
        return muJiJinE;
    }

    public void setMuJiJinE(int muJiJinE) {
        this.muJiJinE = muJiJinE;
    }

    public int getJiJinJingLiId() {
        return jiJinJingLiId;
    }

    public void setJiJinJingLiId(int jiJinJingLiId) {
        this.jiJinJingLiId = jiJinJingLiId;
    }

    public String getJiJinJingLi() {
        return jiJinJingLi;
    }

    public void setJiJinJingLi(String jiJinJingLi) {
        this.jiJinJingLi = jiJinJingLi;
    }

    public String getMuJiJinEFormat() {
        return muJiJinEFormat;
    }

    public void setMuJiJinEFormat(String muJiJinEFormat) {
        this.muJiJinEFormat = muJiJinEFormat;
    }

    public String getJinYiNianShouYi() {
        return jinYiNianShouYi;
    }

    public void setJinYiNianShouYi(String jinYiNianShouYi) {
        this.jinYiNianShouYi = jinYiNianShouYi;
    }

    public String getYongJinEnd() {
        return yongJinEnd;
    }

    public void setYongJinEnd(String yongJinEnd) {
        this.yongJinEnd = yongJinEnd;
    }

    public String getJiJinJingLiPic() {
        return jiJinJingLiPic;
    }

    public void setJiJinJingLiPic(String jiJinJingLiPic) {
        this.jiJinJingLiPic = jiJinJingLiPic;
    }

    public String getJianCheng() {
        return jianCheng;
    }

    public void setJianCheng(String jianCheng) {
        this.jianCheng = jianCheng;
    }
}
