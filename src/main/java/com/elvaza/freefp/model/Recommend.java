/*
 * Carries one item's values as private fields behind getter and setter pairs, with no logic of its
 * own. Each setter stores its argument unchanged, and each getter returns it. Several values come
 * in pairs, such as start and end or pic and mobilePic. The class keeps every pair member
 * independent, so any rule linking them belongs to the callers.
 */
package com.elvaza.freefp.model;

public class Recommend {

    /**
     * pic and mobilePic are separate fields, and neither getter falls back to the other when its
     * own value is null.
     */
    private String pic;
    private String mobilePic;
    private int id;
    private String title;
    private String guiMo;//规模
    /**
     * qiXian and duration are two independent fields. Setting one leaves the other unchanged, so
     * code that needs them equal must set both.
     */
    private String qiXian;//期限
    /**
     * The start and end are kept as Strings with no parsing or ordering check. A pair such as "8"
     * and "6" is stored as given, and the same holds for yongJinStart and yongJinEnd.
     */
    private String nianHuaShouYiStart;//年化收益开始
    private String nianHuaShouYiEnd;//年化收益结束
    private String yongJinStart;
    private String yongJinEnd;
    /**
     * Starts at 0 when never set. This class defines no meaning for any particular number.
     */
    private int status;//状态
    private String biaoQian;//标签
    private String fuXiFangShi;//付息方式
    /**
     * Held as an int with no range enforced, so a negative value or one above any expected maximum
     * is stored unchanged.
     */
    private int muJiJinDuNumFormat;//募集进度
    private String jianCheng;
    private String touZiMenKan;
    private String duration;//期限
    /**
     * The accessors isBaoXiao and setBaoXiao follow the JavaBeans naming for booleans. As a
     * result, bean-based tools see a property named baoXiao, and it defaults to false.
     */
    private boolean baoXiao;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getMobilePic() {
        return mobilePic;
    }

    public void setMobilePic(String mobilePic) {
        this.mobilePic = mobilePic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGuiMo() {
        return guiMo;
    }

    public void setGuiMo(String guiMo) {
        this.guiMo = guiMo;
    }

    public String getQiXian() {
        return qiXian;
    }

    public void setQiXian(String qiXian) {
        this.qiXian = qiXian;
    }

    public String getNianHuaShouYiStart() {
        return nianHuaShouYiStart;
    }

    public void setNianHuaShouYiStart(String nianHuaShouYiStart) {
        this.nianHuaShouYiStart = nianHuaShouYiStart;
    }

    public String getNianHuaShouYiEnd() {
        return nianHuaShouYiEnd;
    }

    public void setNianHuaShouYiEnd(String nianHuaShouYiEnd) {
        this.nianHuaShouYiEnd = nianHuaShouYiEnd;
    }

    public String getYongJinStart() {
        return yongJinStart;
    }

    public void setYongJinStart(String yongJinStart) {
        this.yongJinStart = yongJinStart;
    }

    public String getYongJinEnd() {
        return yongJinEnd;
    }

    public void setYongJinEnd(String yongJinEnd) {
        this.yongJinEnd = yongJinEnd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBiaoQian() {
        return biaoQian;
    }

    public void setBiaoQian(String biaoQian) {
        this.biaoQian = biaoQian;
    }

    public String getFuXiFangShi() {
        return fuXiFangShi;
    }

    public void setFuXiFangShi(String fuXiFangShi) {
        this.fuXiFangShi = fuXiFangShi;
    }

    public int getMuJiJinDuNumFormat() {
        return muJiJinDuNumFormat;
    }

    public void setMuJiJinDuNumFormat(int muJiJinDuNumFormat) {
        this.muJiJinDuNumFormat = muJiJinDuNumFormat;
    }

    public String getJianCheng() {
        return jianCheng;
    }

    public void setJianCheng(String jianCheng) {
        this.jianCheng = jianCheng;
    }

    public String getTouZiMenKan() {
        return touZiMenKan;
    }

    public void setTouZiMenKan(String touZiMenKan) {
        this.touZiMenKan = touZiMenKan;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isBaoXiao() {
        return baoXiao;
    }

    public void setBaoXiao(boolean baoXiao) {
        this.baoXiao = baoXiao;
    }
}
