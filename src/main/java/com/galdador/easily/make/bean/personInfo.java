/*
 * Holds a user's profile data (real name, phone, alipay and wx strings, balance, tdnum,
 * tdallmoney, the sfxg flag and a refresh time) behind plain getters and setters. isEdit derives a
 * boolean from sfxg, and getScanStr formats whatever Float it is given without reading any field.
 */
package com.galdador.easily.make.bean;

import android.annotation.SuppressLint;

public class personInfo {

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    /**
     * Boxed Float, so this returns null until set; callers that unbox it, here or in
     * getTdallmoney, must check first.
     */
    public Float getMoney() {
        return money;
    }

    public void setMoney(Float money) {
        this.money = money;
    }

    public int getTdnum() {
        return tdnum;
    }

    public void setTdnum(int tdnum) {
        this.tdnum = tdnum;
    }

    public Float getTdallmoney() {
        return tdallmoney;
    }

    public void setTdallmoney(Float tdallmoney) {
        this.tdallmoney = tdallmoney;
    }

    private   String realname;
   private  String phone;
    private  String alipay;
    private String wx;

    public int getSfxg() {
        return sfxg;
    }

    public void setSfxg(int sfxg) {
        this.sfxg = sfxg;
    }

    /**
     * 余额
     */
    private   Float money;
    private  int  tdnum;
    /**
     * 奖励
     */
    private  Float tdallmoney;

    /**
     * 是否修改过是手机信息
     * [0未修改 1已修改]
     */
    private int sfxg;

    /**
     * True only when sfxg is exactly 1; the default 0 or any other value gives false.
     */
    public boolean isEdit() {
        return sfxg == 1;
    }

    /**
     * 刷新时间
     */
    private long refreshTime;

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    /**
     * Uses the default locale, so the separator can differ; 3.456f yields "3.46".
     */
    @SuppressLint("DefaultLocale")
    public String getScanStr(Float scanNum){
        return String.format("%.2f", scanNum);
    }
}
