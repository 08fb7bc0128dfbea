package com.galdador.easily.make.bean;

import java.io.Serializable;

/**
 * 资讯信息 (one item of getlist.php). Passed to BaseWebActivity as a Serializable extra.
 */
public class newInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	/**
	 * 图片地址
	 */
	private String img;
	/**
	 * 资讯页面地址
	 */
	private String url;
	/**
	 * 分享奖励金额
	 */
	private String money;
	/**
	 * 阅读数
	 */
	private int pv;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getMoney() {
		return money;
	}

	public int getPv() {
		return pv;
	}
}
