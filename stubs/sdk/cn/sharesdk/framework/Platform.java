/*
 * Stand-in for a ShareSDK platform (a social-share service, not rebuilt here): share() writes what
 * it would send to the log under the tag "ShareSDK" and reports completion to the listener, as the
 * service does after a successful share.
 */
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

/**
 * share() only logs the platform name and parameters under the tag "ShareSDK" and then calls
 * onComplete at once, never onError or onCancel, unlike ShareSDK, which hands the content to the
 * platform's app or service and reports that outcome.
 */
public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", name + " " + params);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		public String text;
		public String imagePath;
		private String title;
		private String url;
		private String imageUrl;
		private String titleUrl;
		private String site;
		private String siteUrl;
		private String comment;
		private String address;
		private int shareType;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		@Override
		public String toString() {
			return "{shareType=" + shareType + ", title=" + title + ", text=" + text + ", url=" + url
					+ ", titleUrl=" + titleUrl + ", imageUrl=" + imageUrl + ", imagePath=" + imagePath
					+ ", site=" + site + ", siteUrl=" + siteUrl + ", comment=" + comment
					+ ", address=" + address + "}";
		}
	}
}
