package com.galdador.easily.make.bean;

/**
 * 收益明细 (one entry of referer.php)
 */
public class IncomeDetailInfo {
	/**
	 * 收益来源
	 */
	private String title;
	private String money;
	/**
	 * 时间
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
