/*
 * Builds Universal Image Loader DisplayImageOptions presets, with each call creating a new object.
 * All three presets cache in memory and on disc, decode to RGB_565, scale EXACTLY and finish with
 * a displayer. They differ in their placeholder images, in whether the view is reset before
 * loading and in the final displayer.
 */
package com.galdador.easily.make.common.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galdador.easily.make.R;

public class ImageTools {
	
	/**
	 * @category 默认的加载option（已对设置加载中的图片、加载失败的图片— 相同、缓存在内存、缓存在外存做了默认优化）
	 *           其余配置按各ui设计的要求修改
	 * 
	 * @param default_img
	 *            ：默认加载的图片资源id
	 * @param error_img
	 *            ：加载失败的图片资源id
	 */
	public static DisplayImageOptions normalsOptions(int default_img,
			int error_img) {
		DisplayImageOptions options;
		// The caller supplies the loading and failure images, no empty-URI image is set, and the
		// result fades in over 50 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(default_img) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(null) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(error_img) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.resetViewBeforeLoading(false) // default
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
				.displayer(new FadeInBitmapDisplayer(50)) // 淡入
				.build();
		return options;
	}
	public static DisplayImageOptions normalsOptions() {
		DisplayImageOptions options;
		// Same as the two-argument preset except that there is no loading image and the failure
		// image is fixed to empty_photo.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(null) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.empty_photo) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.resetViewBeforeLoading(false) // default
											   // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
				.displayer(new FadeInBitmapDisplayer(50)) // 淡入
				.build();
		return options;
	}
	
	/**
	 * @category 设置圆形头像
	 */
	public static DisplayImageOptions circleOptions() {
		DisplayImageOptions options;
		// user_head_icon covers both an empty URI and a failure. displayer is set twice and the
		// builder keeps the last value, so CircleBitmapDisplayer replaces the zero-length fade.
		// Resetting the view first stops a reused view from showing its old image while loading.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.user_head_icon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.user_head_icon) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.resetViewBeforeLoading(true) // 是否在加载图片之前重置view
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
				.displayer(new FadeInBitmapDisplayer(0)) // 淡入
				.displayer(new CircleBitmapDisplayer()) // 圆角图片
				.build();
		return options;
	}
}
