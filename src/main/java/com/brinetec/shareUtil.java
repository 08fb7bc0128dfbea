/*
 * Shares a stored share model to a social platform through ShareSDK. share notifies the listener,
 * waits one second on a worker thread, then posts its four arguments to the static mHandler.
 * handleMessage unpacks them, loads the model saved as JSON in shared preferences through
 * initData, and calls toShare. toShare checks connectivity, builds one completion listener and
 * picks a per-platform builder from the grid position; each builder fills a platform-specific
 * ShareParams and calls share.
 */
package com.brinetec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.http.util.HttpJson;
import com.http.util.NetUtil;
import com.galdador.easily.make.R;
import com.galdador.easily.make.common.util.SharedPrefUtilis;
import com.galdador.easily.make.common.util.T;
import com.galdador.easily.make.listener.ShareListener;

import java.util.HashMap;

public class shareUtil {

	/**
	 * Share type codes written into ShareModel and ShareParams; qq and sinaWeibo branch on them.
	 */
	public static final int shareTypeText = 1;// 分享文字
	public static final int shareTypeImg = 2;// 分享图片
	public static final int shareTypeWebPage = 4;// 分享网页

	/**
	 * Fallback image used by initShareParamsImg when the model has no image.
	 */
	public static String iconImgUrl = "http://share.example/json_api/ico_120.png";

	public static void share(final Context context, final int position, final int shareType,
			final ShareListener shareListener) {
		// The listener is told to show a waiting message on the calling thread before the worker
		// starts.
		shareListener.sharePrepare(R.string.wait_loading);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				// The order context, position, shareType, listener must match the index-based
				// casts in handleMessage.
				Object objs[] = { context, position, shareType, shareListener };
				msg.obj = objs;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that initializes this class,
	 * and handleMessage runs there rather than on the worker.
	 */
	@SuppressLint("HandlerLeak")
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object objs[] = (Object[]) msg.obj;
			Context context = (Context) objs[0];
			int position = (Integer) objs[1];
			int shareType = (Integer) objs[2];
			ShareListener shareListener = (ShareListener) objs[3];
			// initData returns null when nothing is stored; toShare then does nothing, yet
			// shareStarted below is still called.
			ShareModel mShareModel = initData(context);
			if (mShareModel != null) {
				mShareModel.setShareType(shareType);
			}
			toShare(context, position, shareType, mShareModel, shareListener);
			shareListener.shareStarted();
		};
	};

	/**
	 * Initializes ShareSDK as a side effect, which handleMessage relies on before toShare looks up
	 * any platform.
	 */
	public static ShareModel initData(Context context) {
		ShareSDK.initSDK(context);
		ShareModel mShareModel = null;
		String jsonShareModelStr = SharedPrefUtilis.getShareModel();
		if (!TextUtils.isEmpty(jsonShareModelStr)) {
			mShareModel = HttpJson.parseJson(ShareModel.class, jsonShareModelStr);
		}
		return mShareModel;
	}

	/**
	 * 执行分享
	 */
	private static void toShare(final Context context, int position, int shareType, final ShareModel mShareModel,
			final ShareListener shareListener) {
		if (mShareModel != null) {
			// Without a network only a toast shows; no platform is called.
			if (NetUtil.getNetworkState(context) == NetUtil.NETWORN_NONE)
				T.showShort(context, R.string.net_error);
			else {

				/* shareModel转shareParams */
				ShareParams shareParams = initShareParams(mShareModel, shareType);

				// One callback serves every branch: errors and cancels only show a toast, and
				// completion hands the original model to the listener.
				PlatformActionListener pfaListener = new PlatformActionListener() {
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						try {
							T.showShort(context, "分享失败");
						} catch (RuntimeException e) {
						}
					}

					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						shareListener.shareSuccess(mShareModel);

					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						T.showShort(context, "分享取消");
					}
				};
				// Positions 1, 2 and 4 use builders fed by the model, and 5 uses the generic
				// shareParams. Any other position, such as 0 (Wechat) or 3 (WechatMoments), shares
				// the generic shareParams to the name returned by getPlatform.
				if (position == 1) {
					qq(context, mShareModel, pfaListener);
				} else if (position == 2) {
					sinaWeibo(context, mShareModel, pfaListener);
				} else if (position == 4) {
					qzone(context, mShareModel, pfaListener);
				} else if (position == 5) {
					shortMessage(context, shareParams, pfaListener);
				} else {
					Platform plat = ShareSDK.getPlatform(context, getPlatform(position));
					plat.setPlatformActionListener(pfaListener);
					plat.share(shareParams);
				}
				// stopSDK runs right after the share request is issued, not after a callback
				// arrives.
				ShareSDK.stopSDK(context);
			}
		}
	}

	/**
	 * Returns null for a null model; otherwise it copies title, text and URL and applies the
	 * initShareParamsImg image rule.
	 */
	public static ShareParams initShareParams(ShareModel shareModel, int shareType) {
		ShareParams shareParams = null;
		if (shareModel != null) {
			shareParams = new ShareParams();
			shareParams.setShareType(shareType);
			shareParams.setTitle(shareModel.getTitle());
			shareParams.setText(shareModel.getText());
			shareParams.setUrl(shareModel.getUrl());
			initShareParamsImg(shareParams, shareModel.getImageUrl());
		}
		return shareParams;
	}

	/**
	 * 根据列表位置获取分享平台名称
	 * 
	 * @param position
	 *            列表位置
	 */
	public static String getPlatform(int position) {
		// Maps 0 to Wechat, 1 to QQ, 2 to Sina Weibo, 3 to Wechat Moments, 4 to QZone and 5 to
		// SMS; other positions keep this initial value.
		String platform = "";
		switch (position) {
		case 0:
			platform = Wechat.NAME;
			break;
		case 1:
			platform = QQ.NAME;
			break;
		case 2:
			platform = SinaWeibo.NAME;
			break;
		case 3:
			platform = WechatMoments.NAME;
			break;
		case 4:
			platform = QZone.NAME;
			break;
		case 5:
			platform = ShortMessage.NAME;
			break;
		}
		return platform;
	}

	/**
	 * QZone分享
	 */
	private static void qzone(Context context, ShareModel mShareModel, PlatformActionListener pfaListener) {
		// QZone uses the model URL both as the title link and as the site link, with the app name
		// from resources as the site.
		ShareParams sp = new QZone.ShareParams();
		sp.setShareType(mShareModel.getShareType());
		sp.setTitle(mShareModel.getTitle()); // 标题
		sp.setTitleUrl(mShareModel.getUrl()); // 标题链接
		sp.setText(mShareModel.getText()); // 描述内容
		sp.setSite(context.getResources().getString(R.string.app_name)); // 分享来源
		sp.setSiteUrl(mShareModel.getUrl()); // 分享来源链接
		initShareParamsImg(sp, mShareModel.getImageUrl());
		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		qzone.setPlatformActionListener(pfaListener); // 设置分享事件回调
		qzone.share(sp); // 执行分享
	}

	/**
	 * QQ分享
	 * 
	 * @param context
	 * @param mShareModel
	 * @param pfaListener
	 */
	private static void qq(Context context, ShareModel mShareModel, PlatformActionListener pfaListener) {
		ShareParams sp = new QQ.ShareParams();
		// The image is set for every share type, but title, link, text and comment are filled only
		// for web-page shares.
		initShareParamsImg(sp, mShareModel.getImageUrl());
		if (mShareModel.getShareType() == shareTypeWebPage) {
			sp.setTitle(mShareModel.getTitle());
			sp.setTitleUrl(mShareModel.getUrl());
			sp.setText(mShareModel.getText());
			sp.setSite(mShareModel.getTitle());
			sp.setSiteUrl(mShareModel.getUrl());
			sp.setComment("我对此分享内容的评论");
		} else if (mShareModel.getShareType() == shareTypeImg) {

		} else if (mShareModel.getShareType() == shareTypeText) {

		}
		Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
		qq.setPlatformActionListener(pfaListener);
		qq.share(sp);
	}

	/**
	 * 新浪微博分享
	 * 
	 * @param context
	 * @param mShareModel
	 * @param pfaListener
	 */
	private static void sinaWeibo(Context context, ShareModel mShareModel, PlatformActionListener pfaListener) {
		ShareParams sp = new SinaWeibo.ShareParams();
		sp.setShareType(mShareModel.getShareType());
		if (mShareModel.getShareType() == shareTypeWebPage) {
			// Title and URL are joined with no separator, e.g. title T and URL U give the text TU.
			sp.setText(mShareModel.getTitle() + mShareModel.getUrl());
			initShareParamsImg(sp, mShareModel.getImageUrl());
		} else if (mShareModel.getShareType() == shareTypeImg) {
			sp.setText(mShareModel.getTitle());
			// Image shares pass the model's image string straight to setImagePath, skipping the
			// URL check in initShareParamsImg.
			sp.setImagePath(mShareModel.getImageUrl());
		} else if (mShareModel.getShareType() == shareTypeText) {

		}
		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		weibo.setPlatformActionListener(pfaListener); // 设置分享事件监听器
		weibo.share(sp);
	}

	/**
	 * 微信好友分享
	 * 
	 * @param context
	 * @param shareParams
	 * @param pfaListener
	 */
	private void wechat(Context context, ShareParams shareParams, PlatformActionListener pfaListener) {
		// Builds a web-page share from an already filled ShareParams, using its image URL as the
		// image path and title plus text as the body.
		ShareParams sp = new Wechat.ShareParams();
		sp.setShareType(shareTypeWebPage);
		sp.imagePath = shareParams.getImageUrl();
		sp.setTitle(shareParams.getTitle());
		sp.setTitleUrl(shareParams.getUrl());
		sp.text = shareParams.getTitle() + shareParams.getText();
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		wechat.setPlatformActionListener(pfaListener); // 设置分享事件回调
		wechat.share(sp);
	}

	/**
	 * 微信朋友圈分享
	 * 
	 * @param context
	 * @param shareParams
	 * @param pfaListener
	 */
	private void wechatMoments(Context context, ShareParams shareParams, PlatformActionListener pfaListener) {
		// Same construction as wechat, but for WechatMoments.
		ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(shareTypeWebPage);
		sp.imagePath = shareParams.getImageUrl();
		sp.setTitle(shareParams.getTitle());
		sp.setTitleUrl(shareParams.getUrl());
		sp.text = shareParams.getTitle() + shareParams.getText();
		Platform wechat = ShareSDK.getPlatform(context, WechatMoments.NAME);
		wechat.setPlatformActionListener(pfaListener); // 设置分享事件回调
		wechat.share(sp);
	}

	private static void shortMessage(Context context, ShareParams shareParams, PlatformActionListener pfaListener) {
		ShareParams sp = new ShareParams();
		sp.setAddress("");
		// The body is text and URL separated by "--", e.g. text A and URL B give "A--B".
		sp.setText(shareParams.getText() + "--" + shareParams.getUrl());
		Platform circle = ShareSDK.getPlatform(context, ShortMessage.NAME);
		circle.setPlatformActionListener(pfaListener); // 设置分享事件回调
		circle.share(sp);
	}

	/**
	 * 传入分享图片地址
	 * 
	 * @param imgUrl
	 * @param sp
	 */
	public static void initShareParamsImg(ShareParams sp, String imgUrl) {
		if (!TextUtils.isEmpty(imgUrl)) {
			if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
				sp.setImageUrl(imgUrl);
			} else {
				sp.setImagePath(imgUrl);
			}
		} else {
			sp.setImageUrl(iconImgUrl);
		}
	}

}
