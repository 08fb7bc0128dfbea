/*
 * Tests the news tab, whose ViewPager holds one pull-to-refresh list per category. page finds a
 * page's list by the tag FragmentPagerAdapter gives its fragments; waitForItems waits until a page
 * shows an exact number of news rows and has stopped refreshing; item reads the news object under
 * a row, past the headers. The tests cover row contents, moving between categories by tab, swipe
 * and popup, paging on pull-up with the network off and on, refresh on pull-down, the share icon,
 * and a stale saved login sending the user to the login screen.
 */
package com.galdador.easily.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetec.ShareModel;
import com.galdador.easily.make.bean.Values;
import com.galdador.easily.make.bean.newInfo;
import com.galdador.easily.make.common.util.SharedPrefUtilis;
import com.galdador.easily.make.view.newsTypeScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.util.HttpJson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news tab: categories, paged lists, the category popup and sharing an item. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * A new driver per test instance.
	 */
	@Rule
	public final AppDriver driver = new AppDriver();
	/**
	 * Set by start and read by page, waitForItems and the tests, so start must run first in each
	 * test.
	 */
	private EasilyMakeMainActivity main;

	/**
	 * Registers a user with no inviter and launches with that login saved, so the main screen
	 * opens.
	 */
	private void start() throws Exception {
		Users.savedLogin(Users.register(""));
		main = (EasilyMakeMainActivity) driver.launch();
	}

	/**
	 * Static so ArticleTest can reuse it; the tag is android:switcher:<pager id>:<position>, and
	 * the fragment for pos must already exist, or getView is called on null.
	 */
	static PullToRefreshListView page(EasilyMakeMainActivity main, int pos) {
		View page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.newsViewpager + ":" + pos).getView();
		return page.findViewById(R.id.information_list_view);
	}

	/** Waits until the category's list shows this many news items. */
	private ListView waitForItems(int pos, int count) {
		// The item count leaves out headers and footers, for example an adapter count of 12 with
		// one header and one footer is 10 items.
		driver.waitFor(count + " items", () -> {
			ListView list = page(main, pos).getRefreshableView();
			// Requiring no refresh in progress keeps the wait from ending on an old list of the
			// same length.
			return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count
					&& !page(main, pos).isRefreshing();
		});
		return page(main, pos).getRefreshableView();
	}

	private static newInfo item(ListView list, int i) {
		// The header count is added so i = 0 is the first news item.
		return (newInfo) list.getAdapter().getItem(i + list.getHeaderViewsCount());
	}

	@Test
	public void eachCategoryListsItsNewsAndPagesOnPullUp() throws Exception {
		start();
		// A category's first load shows 10 items.
		ListView all = waitForItems(0, 10);
		View row = all.getChildAt(all.getHeaderViewsCount());
		assertEquals(item(all, 0).getTitle(), ((TextView) row.findViewById(R.id.newTitle)).getText().toString());
		// Money shows behind "¥ " and the read count behind its label, each from the item's own
		// fields.
		assertEquals("¥ " + item(all, 0).getMoney(), ((TextView) row.findViewById(R.id.moneyTv)).getText().toString());
		assertEquals("阅读 " + item(all, 0).getPv(), ((TextView) row.findViewById(R.id.readCountTv)).getText().toString());
		// The row's picture arrives later, so it is waited for.
		driver.waitFor("the picture", () -> ((ImageView) row.findViewById(R.id.newIcon)).getDrawable() != null);

		newsTypeScrollView tabs = main.findViewById(R.id.newsTypeView);
		// Tapping the second category tab must move the pager to page 1.
		driver.click(tabs.newsTypeLinear.getChildAt(1));
		ViewPager pager = main.findViewById(R.id.newsViewpager);
		assertEquals(1, pager.getCurrentItem());
		ListView tech = waitForItems(1, 10);
		for (int i = 0; i < 10; i++) {
			// Every item of this category must carry its category word at the start of its
			// content.
			assertTrue(item(tech, i).getContent().startsWith("科技"));
		}
		// While more may come, the list can be pulled from both ends.
		assertEquals(PullToRefreshBase.Mode.BOTH, page(main, 1).getMode());

		// Putting the selection near the end brings the list to its bottom before the pull-up.
		tech.setSelection(tech.getCount() - 2);
		driver.pass(100);
		// Offline, the pull-up must leave the 10 items as they are.
		driver.network(false);
		driver.pull(page(main, 1), false);
		waitForItems(1, 10);
		driver.network(true);
		driver.pass(500);
		driver.pull(page(main, 1), false);
		// Online, the same pull adds a short page of 2, 10 + 2 = 12, after which only pull-down
		// stays allowed.
		waitForItems(1, 12);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, page(main, 1).getMode());

		driver.pass(500);
		// Back at the top, a pull-down refresh must reload just the first 10.
		tech.setSelection(0);
		driver.pass(100);
		driver.pull(page(main, 1), true);
		waitForItems(1, 10);
	}

	@Test
	public void swipingOrChoosingInThePopupMovesTabsAndPages() throws Exception {
		start();
		waitForItems(0, 10);
		newsTypeScrollView tabs = main.findViewById(R.id.newsTypeView);
		ViewPager pager = main.findViewById(R.id.newsViewpager);
		// Swiping to page 2 must move the tab's current text to that category; that category has 3
		// items.
		pager.setCurrentItem(2);
		driver.settle();
		assertEquals("财经", tabs.curNewText.getText().toString());
		waitForItems(2, 3);

		driver.click(R.id.expandView);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = popup.getContentView().findViewById(R.id.popup_gridview);
		driver.pass(100);
		// The popup grid must list all 7 categories.
		assertEquals(7, grid.getAdapter().getCount());
		// Choosing the fifth name, index 4, must close the popup and move pager and tab to page 4.
		driver.click(grid.getChildAt(4).findViewById(R.id.popup_name));
		assertFalse(popup.isShowing());
		assertEquals(4, pager.getCurrentItem());
		assertEquals("体育", tabs.curNewText.getText().toString());

		// Back on the first page after the last one, pulling up brings its second page.
		pager.setCurrentItem(6);
		driver.settle();
		pager.setCurrentItem(0);
		driver.settle();
		ListView all = page(main, 0).getRefreshableView();
		all.setSelection(all.getCount() - 2);
		driver.pass(100);
		driver.pull(page(main, 0), false);
		waitForItems(0, 20);
		assertFalse(item(all, 10).getTitle().equals(item(all, 0).getTitle()));
	}

	@Test
	public void theShareIconStoresTheItemAndOpensTheShareWindow() throws Exception {
		start();
		ListView all = waitForItems(0, 10);
		// The share icon of the second row, index 1, is tapped.
		driver.click(all.getChildAt(all.getHeaderViewsCount() + 1).findViewById(R.id.imgShare));
		ShareModel stored = HttpJson.parseJson(ShareModel.class, SharedPrefUtilis.getShareModel());
		assertEquals(item(all, 1).getTitle(), stored.getTitle());
		assertEquals(item(all, 1).getMoney(), stored.getMoney());
		// The stored share URL is the item's URL with json_api/ removed.
		assertEquals(item(all, 1).getUrl().replace("json_api/", ""), stored.getUrl());
		// Sharing must also show the share popup.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void anExpiredLoginClearsTheUserAndOpensLogin() throws Exception {
		// Logging in again after the login is saved makes the saved one stale; launching must then
		// clear Values.mLoginMesInfo and the stored login string and open the login screen.
		String phone = Users.register("");
		Users.savedLogin(phone);
		Users.login(phone);
		driver.launch();
		driver.waitForScreen(EasilyLoginActivity.class);
		assertNull(Values.mLoginMesInfo);
		assertEquals("", SharedPrefUtilis.getLoginMes());
	}
}
