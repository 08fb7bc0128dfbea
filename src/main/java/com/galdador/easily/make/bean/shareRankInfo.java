package com.galdador.easily.make.bean;

/**
 * 分享排行 (one entry of pai.php)
 */
public class shareRankInfo {
	/**
	 * 排名
	 */
	private int ph;
	private String phone;
	private String money;

	public int getPh() {
		return ph;
	}

	public String getPhone() {
		return phone;
	}

	public String getMoney() {
		return money;
	}
}
