package com.brinetec;

/**
 * 分享内容, stored as JSON between choosing what to share and sharing it.
 */
public class ShareModel {
	private String imageUrl;
	private String text;
	private String title;
	private String url;
	/**
	 * 分享奖励金额, empty when sharing earns nothing
	 */
	private String money;
	/**
	 * shareUtil.shareTypeText, shareTypeImg or shareTypeWebPage
	 */
	private int shareType;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
}
