/*
 * Checks the first screen. With no saved login, the login screen opens and is reported to page
 * statistics. With a login saved beforehand, the main screen opens on its news tab with one tab
 * per category, and an update check runs.
 */
package com.galdador.easily.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galdador.easily.make.view.newsTypeScrollView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final AppDriver driver = new AppDriver();


	@Test
	public void startingLoggedOutShowsTheLoginScreen() {
		driver.launch();
		EasilyLoginActivity login = driver.waitForScreen(EasilyLoginActivity.class);
		assertEquals("登录", login.headText.getText().toString());
		// Page events reach MobclickAgent, which logs them under its own tag.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("page start " + EasilyLoginActivity.class.getName()));
	}

	@Test
	public void startingWithASavedLoginShowsTheNewsTabWithOneTabPerCategory() throws Exception {
		Users.savedLogin(Users.register(""));
		EasilyMakeMainActivity main = (EasilyMakeMainActivity) driver.launch();
		// The category tabs are built some time after launch, so the test waits for their row to
		// exist.
		driver.waitFor("category tabs", () -> ((newsTypeScrollView) main.findViewById(R.id.newsTypeView)).newsTypeLinear != null);

		assertEquals("热门资讯", main.headText.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.newsContent).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.personContent).getVisibility());
		String[] categories = main.getResources().getStringArray(R.array.news_type);
		newsTypeScrollView tabs = main.findViewById(R.id.newsTypeView);
		assertEquals(categories.length, tabs.newsTypeLinear.getChildCount());
		assertEquals("推荐", tabs.curNewText.getText().toString());
		// Waits until the last tab has a measured width, so the whole row is laid out.
		driver.waitFor("the tabs laid out", () -> tabs.newsTypeLinear.getChildAt(categories.length - 1).getWidth() > 0);
		assertFalse(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());
	}
}
