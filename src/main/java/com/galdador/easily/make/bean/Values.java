/*
 * Collects shared constants: key strings for passing extras, integer codes for screen modes and
 * dialog visibility, and one mutable static slot, mLoginMesInfo, that starts null and is shared
 * process-wide.
 */
package com.galdador.easily.make.bean;

/**
 * 常量类
 */
public class Values {
	public final static String  EXTRA_URL_KEY = "url";// 显示网页的url
    public final static String  EXTRA_TITLE_KEY = "title";// 显示标题
    public final static String  EXTRA_CASH_MONEY_KEY = "CashMoney";//体现多少钱
	public final static String  EXTRA_SHARETITLE_KEY = "shareTitle";// 分享的title
    public final static String  EXTRA_SHARECONTENT_KEY = "shareContent";//分享的内容
    public final static String  EXTRA_NEWINFO_KEY = "newInfo";// 点击的是哪个头条
    /**
     * Stays null until some caller assigns it, so every reader must handle the null case.
     */
    public static LoginMesInfo mLoginMesInfo = null;
    public final static String TYPE = "type";
    /**
     * USER_LOGIN through TYPE_FINDPASSWORD are distinct multiples of 100, so one int can carry any
     * of them.
     */
    public final static int USER_LOGIN = 100;//判断注册界面是注册还是登录
    public final static int USER_REGIST = 200;//判断注册界面是注册还是登录
    public final static int USER_UPDATENAME = 300;
    public final static int TYPE_REGIST = 400;
    public final static int TYPE_FINDPASSWORD = 500;
    public static final int DIALOG_SHOW = 0;
    public static final int DIALOG_HIDE = 1;
    public static final int NO_LOGIN = -1;
}
