/*
 * Backs a list of share targets in which icons and names are parallel arrays indexed by position,
 * and getView fills a reused or newly inflated share_item row with the icon and title at that
 * position.
 */
package com.brinetec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdador.easily.make.R;

/**
 * 分享平台列表, in the order of shareUtil.getPlatform: Wechat, QQ, SinaWeibo, WechatMoments,
 * QZone, ShortMessage.
 */
public class ShareAdapter extends BaseAdapter {
	/**
	 * Must match names in length and order; getCount takes this length, so both arrays are read at
	 * the same position.
	 */
	private static final int[] icons = { R.drawable.icon_share_wechat, R.drawable.icon_share_qq,
			R.drawable.icon_share_sina, R.drawable.icon_share_wechatmoments,
			R.drawable.icon_share_qzone, R.drawable.icon_share_sms };
	private static final int[] names = { R.string.ssdk_wechat, R.string.ssdk_qq,
			R.string.ssdk_sinaweibo, R.string.ssdk_wechatmoments, R.string.ssdk_qzone,
			R.string.ssdk_shortmessage };
	private LayoutInflater inflater;

	public ShareAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned; callers work from the position, which getItemId also
		// returns.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated, but icon and title are set every time, so a reused row
		// shows the new position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.share_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.share_title)).setText(names[position]);
		return convertView;
	}
}
