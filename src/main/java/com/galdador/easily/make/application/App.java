/*
 * Application class that sets up app-wide state, but only in the main process. onCreate finds the
 * current process name by matching its pid in ActivityManager's running-process list. When that
 * name equals the package name, it sets INSTANCE, configures the Universal Image Loader and
 * restores the saved login into Values.mLoginMesInfo. The setShareResource overloads each build a
 * ShareModel, fill in defaults for empty fields and save it as JSON through
 * SharedPrefUtilis.saveShareModel. initListView is a layout helper for list views placed inside a
 * LinearLayout.
 */
package com.galdador.easily.make.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.http.util.HttpJson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brinetec.ShareModel;
import com.galdador.easily.make.R;
import com.galdador.easily.make.bean.LoginMesInfo;
import com.galdador.easily.make.bean.Values;
import com.galdador.easily.make.bean.newInfo;
import com.galdador.easily.make.common.util.ImageTools;
import com.galdador.easily.make.common.util.SharedPrefUtilis;
import com.galdador.easily.make.util.FileUtils;

import java.io.File;
import java.util.List;

public class App extends Application {

	private ImageLoader imageLoader;

	public App() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// When the name is null, or belongs to another process such as ":remote" or
		// ":bdservice_v1", nothing is set up and getInstance returns null in that process.
		String processName = getProcessName(this, android.os.Process.myPid());
		if (processName != null) {
			boolean defaultProcess = processName.equals(getPackageName());
			if (defaultProcess) {
				initAppForMainProcess();
			} else if (processName.contains(":remote")) {
			} else if (processName.contains(":bdservice_v1")) {
			}
		}
	}

	public void initAppForMainProcess() {
		// INSTANCE must be set before initData, because initData passes INSTANCE to the image
		// loader configuration.
		INSTANCE = this;
		initData();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static App INSTANCE;

	public static App getInstance() {
		return INSTANCE;
	}

	private void initData() {
		initImageLoaderConfig(INSTANCE);
		initUser();
	}

	public void initUser() {
		String loginMes = SharedPrefUtilis.getLoginMes();
		// A null result leaves the user logged out, and BaseActivity.onResume then finishes any
		// screen outside the main, login, register and find-password screens.
		Values.mLoginMesInfo = HttpJson.parseJson(LoginMesInfo.class, loginMes);
	}

	public void clearUser() {
		// Clears both the stored login and the in-memory one, so guarded screens finish the next
		// time they resume.
		SharedPrefUtilis.clearLoginMes();
		Values.mLoginMesInfo = null;
	}

	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		// A null process list makes this return null, and onCreate then skips all initialisation.
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	private void initImageLoaderConfig(Context context) {

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				FileUtils.FileName + File.separator + "imagecache");

		// Thread priority is 3 (NORM_PRIORITY 5 minus 2), with three loader threads. LIFO loads
		// the most recently requested image first. Images use a weak memory cache and an unlimited
		// disk cache under cacheDir, with MD5-hashed file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.threadPoolSize(3)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(ImageTools.normalsOptions())
				.discCache(new UnlimitedDiscCache(cacheDir)).build();

		ImageLoader.getInstance().init(config);
	}

	public ImageLoader imageLoader() {
		// The field is assigned only here, so imageLoader() must be called before getCache,
		// clearDiscCache or getDiscCache, which read the field directly.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}

		return imageLoader;
	}

	public boolean getCache() {
		return imageLoader.getDiscCache() != null;
	}

	public void clearDiscCache() {
		imageLoader.clearDiscCache();
	}

	public boolean getDiscCache() {
		// Returns the opposite of getCache: true when there is no disk cache.
		return imageLoader.getDiscCache() == null;
	}

	public void setShareResource(String title, String text, String imageurl,
			String url) {
		ShareModel mShareModel = new ShareModel();
		mShareModel.setImageUrl(imageurl);
		// Empty text becomes a single space. The title is prefixed with the app name between '#'
		// signs, so app name "X" and title "Y" give "#X#Y".
		mShareModel.setText(TextUtils.isEmpty(text) ? " " : text);
		mShareModel.setTitle("#"
				+ getResources().getString(R.string.app_name) + "#"
				+ (TextUtils.isEmpty(title) ? "" : title));
		if (TextUtils.isEmpty(url)) {
			mShareModel.setUrl("http://");
		} else {
			mShareModel.setUrl(url);
		}
		SharedPrefUtilis.saveShareModel(HttpJson.serializeToJson(mShareModel));
	}

	public void setShareResource(newInfo _newInfo) {
		ShareModel mShareModel = new ShareModel();
		mShareModel.setImageUrl(_newInfo.getImg());
		mShareModel.setText(TextUtils.isEmpty(_newInfo.getContent()) ? " "
				: _newInfo.getContent());
		mShareModel.setTitle((TextUtils.isEmpty(_newInfo.getTitle()) ? ""
				: _newInfo.getTitle()));
		// Removes "json_api/" from the url, so "a/json_api/b" becomes "a/b"; a null url throws
		// NullPointerException here.
		mShareModel.setUrl(_newInfo.getUrl().replace("json_api/", ""));
		mShareModel.setMoney(_newInfo.getMoney());
		SharedPrefUtilis.saveShareModel(HttpJson.serializeToJson(mShareModel));
	}

	public void setShareResource(String title, String text, String imageurl,
			String url, String money) {
		ShareModel mShareModel = new ShareModel();
		mShareModel.setImageUrl(imageurl);
		mShareModel.setText(TextUtils.isEmpty(text) ? " " : text);
		mShareModel.setTitle((TextUtils.isEmpty(title) ? "" : title));
		// Unlike the four-argument overload, url must be non-null, because replace is called on it
		// directly.
		mShareModel.setUrl(url.replace("json_api/", ""));
		mShareModel.setMoney(money);
		SharedPrefUtilis.saveShareModel(HttpJson.serializeToJson(mShareModel));
	}

	public void setShareResource(String imageurl) {
		ShareModel mShareModel = new ShareModel();
		mShareModel.setImageUrl(imageurl);
		mShareModel.setText(" ");
		mShareModel.setTitle(" ");
		mShareModel.setUrl("http://");
		SharedPrefUtilis.saveShareModel(HttpJson.serializeToJson(mShareModel));
	}

	/**
	 * Sets the list height to the sum of all row and divider heights, so every row shows at once.
	 * An empty adapter gives height 0. The ListView's parent must use LinearLayout.LayoutParams.
	 */
	public void initListView(BaseAdapter adapter, ListView ls) {
		int listViewHeight = 0;
		int adaptCount = adapter.getCount();
		for (int i = 0; i < adaptCount; i++) {
			View temp = adapter.getView(i, null, ls);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			temp.measure(0, 0);
			listViewHeight += temp.getMeasuredHeight();
		}
		if (adaptCount > 0) {
			// Dividers sit only between rows: 3 rows of 100px with 2px dividers give 300 + 2×2 =
			// 304.
			listViewHeight += ls.getDividerHeight() * (adaptCount - 1);
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ls.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = listViewHeight;
		ls.setLayoutParams(layoutParams);
		// The adapter is attached only after the height has been fixed from its rows.
		ls.setAdapter(adapter);
	}
}
