package com.galdador.easily.make.bean;

/**
 * 提现记录 (one entry of txlist.php)
 */
public class CashRecordInfo {
	private String rftime;
	/**
	 * 状态, as HTML
	 */
	private String state;
	private String money;

	public String getRftime() {
		return rftime;
	}

	public String getState() {
		return state;
	}

	public String getMoney() {
		return money;
	}
}
