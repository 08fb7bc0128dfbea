/*
 * Holds login data: an opaque jmc string, a user id, and an end time that is stored as given but
 * read back scaled.
 */
package com.galdador.easily.make.bean;

public class LoginMesInfo {
	private String jmc;
	/**
	 * 用户id
	 */
	private int uid;
	/**
	 * 到期时间
	 */
	private long endtime;

	public String getJmc() {
		return jmc;
	}

	public void setJmc(String jmc) {
		this.jmc = jmc;
	}
    public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public long getEndtime() {
		// The stored value is multiplied by 1000 on read, so setEndtime(1700) makes this return
		// 1700000.
		return endtime*1000;
	}
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
    
}
