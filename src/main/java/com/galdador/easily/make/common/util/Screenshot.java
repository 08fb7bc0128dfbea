/*
 * Captures a view's drawing cache into a PNG file under a cache directory and, on success, passes
 * the path to the app and a share helper. ScreenshotView drives this through an AsyncTask: the
 * listener's start fires and the capture runs in onPreExecute, then onPostExecute reports failed
 * or succeed and starts sharing. The file name is fixed per instance, and an existing file is
 * reused as it is.
 */
package com.galdador.easily.make.common.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.brinetec.shareUtil;
import com.galdador.easily.make.application.App;
import com.galdador.easily.make.base.BaseActivity;
import com.galdador.easily.make.listener.ShareListener;
import com.galdador.easily.make.util.FileUtils;
import com.galdador.easily.make.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Screenshot {

	private BaseActivity baseAct;// 上下文对象
	private View view;// 截屏区域
	private String screenshotAddrName = "screenshot";// 图片保存目录
	private String ImgName;// 截屏图片名称

	private ScreenshotListener listener;

	public Screenshot(BaseActivity act, View v,
			ScreenshotListener screenshotListener, String imgName) {
		if (this.listener == null) {
			if (screenshotListener == null) {
				new NullPointerException("LocationListener can't be null");
			} else {
				this.listener = screenshotListener;
			}
		}
		// The activity supplies the cache directories, and ImgName fixes the file name for every
		// capture made by this instance.
		this.baseAct = act;
		this.view = v;
		this.ImgName = imgName;
	}

	/**
	 * @param index 分享平台
	 * @param shareType 分享方式
	 *
	 */
	@SuppressLint("StaticFieldLeak")
	public void ScreenshotView(final int index, final int shareType,
			final ShareListener shareListener) {
		// start runs before the capture, and failed or succeed runs afterwards; both callbacks are
		// on the UI thread. The capture draws the view, so it runs there too.
		new AsyncTask<Void, Void, String>() {
			String path;

			protected void onPreExecute() {
				super.onPreExecute();
				listener.start();
				path = ScreenshotPic(view);
			}

			@Override
			protected String doInBackground(Void... params) {
				// Passes the onPreExecute path through unchanged so onPostExecute receives it as
				// result; null means the capture produced no file.
				return path;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					listener.failed();
				} else {
					listener.succeed(result);
					App.getInstance().setShareResource(result);
					shareUtil.share(baseAct, index, shareType, shareListener);
				}
			}
		}.execute();
	}

	/**
	 * 截屏（图片已存在时直接返回其路径，生成失败返回null）
	 */
	public String ScreenshotPic(View v) {
		// Disabling the cache destroys any earlier cached bitmap, so re-enabling it makes the next
		// build reflect the view's current state.
		v.setDrawingCacheEnabled(false);
		v.setDrawingCacheEnabled(true);
		FileOutputStream fos = null;
		Bitmap bitmap = null;
		String path = null;
		try {
			v.buildDrawingCache(); // 启用DrawingCache并创建位图
		} catch (Exception e) {
			// A failed cache build returns null before any file work.
			return path;
		}
		bitmap = v.getDrawingCache();
		path = getScreenshotPicDir();
		// An existing file short-circuits the write: a second call with the same ImgName returns
		// the old file's path and leaves it unchanged.
		if (isImgExist(path) == false) {
			L.d("图片生成");
			if (bitmap != null) {
				System.out.println("bitmap got!");

				try {
					fos = new FileOutputStream(path);
					// PNG is lossless, so the quality value 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					System.out.println("file " + path + "outputdone.");
					fos.flush();
					// Returns before path is cleared, and the finally block still closes the
					// stream.
					return path;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				System.out.println("bitmap is NULL!");
			}
			// Reached only after a null bitmap or a write exception, so either case yields null.
			path = null;
		}
		return path;
	}

	/**
	 * @return 返回截屏的图片全名（保存在SD卡的路径）
	 */
	@SuppressWarnings("deprecation")
	private String getScreenshotPicDir() {
		// Uses the internal cache dir when external storage isn't mounted; otherwise it uses a
		// screenshot subfolder, so ImgName "a" gives ".../screenshot/a.png". mkdir creates only
		// the last level.
		File dir = baseAct.getCacheDir();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = new File(FileUtils.getCacheDir(baseAct) + File.separator
					+ screenshotAddrName);
			if (!dir.exists()) {
				dir.mkdir();
			}
		}
		return dir.getPath() + File.separator + ImgName + ".png";
	}

	/**
	 * 验证图片是否存在(存在返回true)
	 * 
	 * @param imgName
	 * @return
	 */
	private boolean isImgExist(String imgName) {
		File file = new File(imgName);
		return file.exists();
	}

	/**
	 * Measuring with UNSPECIFIED lets the view report its preferred size. It is drawn into a new
	 * ARGB_8888 bitmap without running layout, and a zero measured width or height makes
	 * createBitmap throw.
	 */
	public Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}

	/**
	 * 截屏异步回调接口
	 * 
	 */
	public interface ScreenshotListener {
		public void start();

		public void failed();

		/**
		 * Receives the full file path produced by ScreenshotPic, not only the image name.
		 */
		public void succeed(String imgName);
	}
}
