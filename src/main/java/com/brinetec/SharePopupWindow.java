/*
 * Builds a full-width bottom popup that lists share targets in a grid and sends a tapped item
 * either to a screenshot-based share or to shareUtil.share. The two main constructors call
 * showShareWindow first and only then store the listener, type, URL and screenshot. That order
 * works because the item click listener reads those fields from the enclosing instance when a tap
 * happens, not when it is created. When mScreenshot is set, grid position 4 still goes through
 * shareUtil after storing a fixed share resource with shareUrl, while every other position goes to
 * the screenshot object.
 */
package com.brinetec;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.galdador.easily.make.R;
import com.galdador.easily.make.application.App;
import com.galdador.easily.make.common.util.Screenshot;
import com.galdador.easily.make.listener.ShareListener;
import com.galdador.easily.make.util.SystemUtils;

/**
 * 
 * 分享功能
 */
public class SharePopupWindow extends PopupWindow {
	ShareListener shareListener;
	/**
	 * Stays -1 unless a constructor that takes a share type sets it.
	 */
	int shareType = -1;
	String shareUrl;
	private Screenshot mScreenshot;

	public SharePopupWindow(Context cx, int shareType, ShareListener shareListener) {
		super(cx);
		showShareWindow(cx);
		this.shareListener = shareListener;
		this.shareType = shareType;
	}

	public SharePopupWindow(Context cx, int shareType, String shareUrl, Screenshot mScreenshot,
			ShareListener shareListener) {
		super(cx);
		showShareWindow(cx);
		this.shareListener = shareListener;
		this.shareType = shareType;
		this.shareUrl = shareUrl;
		this.mScreenshot = mScreenshot;
	}

	public SharePopupWindow(Context cx, AttributeSet attrs) {
		super(cx, attrs, 0);
	}

	public SharePopupWindow(Context cx, AttributeSet attrs, int defStyle) {
		super(cx, attrs, defStyle);
	}

	/**
	 * 分享主窗口
	 * 
	 * @param context
	 */
	public void showShareWindow(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		ShareAdapter adapter = new ShareAdapter(context);
		gridView.setAdapter(adapter);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(view);
		this.setWidth(SystemUtils.getDisplayWidth(context));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events such as Back.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		// The listener gets this popup so it can dismiss it before dispatching a share.
		gridView.setOnItemClickListener(new ShareItemClickListener(this, context));
	}

	private class ShareItemClickListener implements AdapterView.OnItemClickListener {
		private PopupWindow pop;
		private Context context;

		public ShareItemClickListener(PopupWindow pop, Context context) {
			this.pop = pop;
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Dismissed first, whichever of the three share paths below is taken.
			pop.dismiss();
			if (mScreenshot != null) {
				// Position 4 is QZone in shareUtil.getPlatform, so this path shares the stored
				// link rather than a screenshot.
				if (position == 4) {
					App.getInstance().setShareResource("注册分享即可赚钱", "", "", shareUrl);
					shareUtil.share(context, position, shareType, shareListener);
				} else
					mScreenshot.ScreenshotView(position, shareType, shareListener);
			} else {
				shareUtil.share(context, position, shareType, shareListener);
			}
		}
	}
}
