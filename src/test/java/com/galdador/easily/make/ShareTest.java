/*
 * Drives the app's share flow against the running server and the ShareSDK classes, which write
 * each share to the log under the tag "ShareSDK". The helpers launch the main screen once per
 * test, tap a news row's share icon and pick a platform from the popup grid. They return the
 * logged line, which is the platform name followed by its ShareParams text. The tests compare that
 * line with the shared item, and also cover the reward dialog, the no-network case, the invitation
 * share and the Shai screenshot share.
 */
package com.galdador.easily.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdador.easily.make.bean.newInfo;
import com.galdador.easily.make.util.FileUtils;
import com.galdador.easily.make.view.ShareSuccessProgressDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The share window, its platforms, the reward dialog and the Shai screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
	@Rule
	public final AppDriver driver = new AppDriver();
	private JSONObject login;

	/**
	 * Kept after the first launch so that later calls in the same test reuse the screen instead of
	 * launching again; JUnit makes a fresh instance per test, so it starts null each time.
	 */
	private ListView news;

	private newInfo shareFirstNewsItem() throws Exception {
		return shareNewsItem(0);
	}

	/**
	 * row counts data rows after the list's headers. The child index matches the adapter position
	 * only while the list sits scrolled to its top.
	 */
	private newInfo shareNewsItem(int row) throws Exception {
		if (news == null) {
			login = Users.savedLogin(Users.register(""));
			EasilyMakeMainActivity main = (EasilyMakeMainActivity) driver.launch();
			driver.waitFor("the news", () -> NewsTest.page(main, 0).getRefreshableView().getCount() > 2);
			news = NewsTest.page(main, 0).getRefreshableView();
		}
		driver.click(news.getChildAt(news.getHeaderViewsCount() + row).findViewById(R.id.imgShare));
		return (newInfo) news.getAdapter().getItem(news.getHeaderViewsCount() + row);
	}

	private GridView shareGrid() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		// Lets the just-opened popup lay out, so its grid has children to read or tap.
		driver.pass(100);
		return window.getContentView().findViewById(R.id.share_gridview);
	}

	/** Taps a platform and waits until the ShareSDK stand-in has been handed what to share. */
	private String share(int position) {
		GridView grid = shareGrid();
		// The log count before the tap marks where the new entry will land, so the entry at that
		// index is the one this tap caused, whatever earlier shares logged.
		int before = ShadowLog.getLogsForTag("ShareSDK").size();
		grid.performItemClick(grid.getChildAt(position), position, position);
		driver.waitFor("the share", () -> ShadowLog.getLogsForTag("ShareSDK").size() > before);
		return ShadowLog.getLogsForTag("ShareSDK").get(before).msg;
	}

	@Test
	public void theShareWindowShowsTheSixPlatformsAndCancels() throws Exception {
		shareFirstNewsItem();
		GridView grid = shareGrid();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.share_title)).getText().toString());
		}
		// Grid positions follow this order: share(0) is WeChat friends, 1 QQ, 3 WeChat Moments, 4
		// QZone and 5 SMS.
		assertEquals(List.of("微信好友", "QQ", "新浪微博", "微信朋友圈", "QQ空间", "短信"), names);
		// The cancel button sits beside the grid in the popup's content, so it is looked up from
		// the grid's parent.
		driver.click(((android.view.View) grid.getParent()).findViewById(R.id.btn_cancel));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aPlatformGetsTheItemAndTheRewardDialogShowsItsMoney() throws Exception {
		newInfo item = shareFirstNewsItem();
		// The shared link is the item's link with "json_api/" removed, which points at the
		// server's article.php; that page credits the sharer when read.
		String url = item.getUrl().replace("json_api/", "");
		String shared = share(0);
		// WeChat gets share type 4 with the item's title, content and link, and the item's picture
		// address as imageUrl.
		assertTrue(shared, shared.startsWith("Wechat {shareType=4, title=" + item.getTitle() + ", text=" + item.getContent() + ", url=" + url));
		assertTrue(shared, shared.contains("imageUrl=" + item.getImg()));
		Dialog reward = ShadowDialog.getLatestDialog();
		assertTrue(reward instanceof ShareSuccessProgressDialog);
		assertTrue(reward.isShowing());
		assertEquals(item.getMoney(), ((TextView) reward.findViewById(R.id.tv_shareSuccessMoney)).getText().toString());
		// After 2.1 seconds the reward dialog has closed by itself.
		driver.pass(2100);
		assertFalse(reward.isShowing());

		// A reward dialog closed with back gives way to the next reward's own.
		newInfo second = shareNewsItem(1);
		share(0);
		ShadowDialog.getLatestDialog().onBackPressed();
		driver.pass(2100);
		shareFirstNewsItem();
		// SMS gets share type 0 with no title, and its text is the content and the link joined by
		// "--".
		assertTrue(share(5).startsWith("ShortMessage {shareType=0, title=null, text=" + item.getContent() + "--" + url));
		// The two items' amounts differ, so the text check below can pass only if the dialog on
		// screen belongs to the first item's share.
		assertFalse(item.getMoney().equals(second.getMoney()));
		assertEquals(item.getMoney(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_shareSuccessMoney)).getText().toString());
		shareFirstNewsItem();
		// QQ carries a fixed comment along with the share.
		assertTrue(share(1).contains("comment=我对此分享内容的评论"));
	}

	@Test
	public void withoutANetworkNothingIsShared() throws Exception {
		shareFirstNewsItem();
		driver.network(false);
		GridView grid = shareGrid();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The toast reads "network unavailable, please check the network settings", and no
		// platform was called.
		driver.waitFor("the warning", () -> "网络不可用，请检查网络设置".equals(AppDriver.toast()));
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").isEmpty());
	}

	@Test
	public void theInvitationIsSharedWithoutAReward() throws Exception {
		login = Users.savedLogin(Users.register(""));
		driver.launch();
		// The apprentice tab's share button shares the invitation. Position 3 is WeChat Moments,
		// whose link is the registration page with this user's uid, and no reward dialog follows.
		driver.click(R.id.apprenticeMain);
		driver.click(R.id.shareRelative);
		String shared = share(3);
		assertTrue(shared, shared.contains("url=http://app.example:888/reg.php?uid=" + login.getInt("uid")));
		assertFalse(ShadowDialog.getLatestDialog() instanceof ShareSuccessProgressDialog);
	}

	@Test
	public void shaiSharesAPictureOfItsScreenOrTheRegistrationLink() throws Exception {
		login = Users.savedLogin(Users.register(""));
		EasilyMakeMainActivity main = (EasilyMakeMainActivity) driver.launch();
		driver.click(R.id.personMain);
		// A fresh account's profile shows "0.00" once its data has loaded.
		driver.waitFor("the profile", () -> "0.00".equals(((TextView) main.findViewById(R.id.tvCashMoney)).getText().toString()));
		driver.click(R.id.viewRight);
		EasilyShaiActivity shai = driver.waitForScreen(EasilyShaiActivity.class);
		assertEquals("¥ 0.00", ((TextView) shai.findViewById(R.id.tvCashMoney)).getText().toString());

		// The picture is drawn on the main thread, which alone may touch the screen's views.
		List<Thread> drawnOn = new ArrayList<>();
		((ViewGroup) shai.findViewById(R.id.shaiLinear)).addView(new View(shai) {
			@Override
			protected void onDraw(Canvas canvas) {
				drawnOn.add(Thread.currentThread());
			}
		}, new ViewGroup.LayoutParams(10, 10));
		// Settling and then clearing drops the draws of the first layout, so what remains comes
		// only from taking the screenshot.
		driver.settle();
		drawnOn.clear();
		driver.click(R.id.shareRelative);
		String shared = share(0);
		assertFalse(drawnOn.isEmpty());
		for (Thread thread : drawnOn) {
			assertEquals(Looper.getMainLooper().getThread(), thread);
		}
		// The picture is saved under screenshot/ in the cache folder, named by the uid and the
		// cash text as shown on screen, "¥ 0.00" here.
		File picture = new File(FileUtils.getCacheDir(shai), "screenshot/" + login.getInt("uid") + "_¥ 0.00.png");
		assertTrue(shared, shared.contains("imagePath=" + picture.getPath()));
		byte[] png = Files.readAllBytes(picture.toPath());
		// Bytes 1 to 3 of every PNG file are the ASCII letters "PNG", after a first non-ASCII
		// byte.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));

		driver.click(R.id.shareRelative);
		// QZone gets the registration link, on its own host, as titleUrl instead.
		assertTrue(share(4).contains("titleUrl=http://reg.example:888/reg.php?uid=" + login.getInt("uid")));
	}
}
