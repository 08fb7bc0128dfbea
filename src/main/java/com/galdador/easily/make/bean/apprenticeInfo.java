package com.galdador.easily.make.bean;

/**
 * 徒弟 (one entry of xia.php)
 */
public class apprenticeInfo {
	/**
	 * 徒弟名称
	 */
	private String title;
	/**
	 * 徒弟进贡
	 */
	private String money;
	/**
	 * 注册时间
	 */
	private String rftime;

	public String getTitle() {
		return title;
	}

	public String getMoney() {
		return money;
	}

	public String getRftime() {
		return rftime;
	}
}
