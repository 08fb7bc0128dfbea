/*
 * Drives the article screen end to end: a user with a saved login opens the main screen, the first
 * news row is clicked, and the test then plays the WebView's callbacks by hand through
 * Robolectric's ShadowWebView, since no page really loads. It checks the loaded URL and the
 * progress bar. It checks that an in-site link carrying &title= is loaded in place and becomes the
 * share data kept in SharedPrefUtilis, and that back restores the item's own share data. Links to
 * other sites, or with the markers out of order, are handed to outside apps. The share link is cut
 * from the page text Users.get returns for the item's URL.
 */
package com.galdador.easily.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.brinetec.ShareModel;
import com.galdador.easily.make.bean.newInfo;
import com.galdador.easily.make.common.util.SharedPrefUtilis;
import com.http.util.HttpJson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The article screen: its page, the share links in it, and what its share button shares. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets its own driver; this test uses
	 * its launch, click, waitFor, settle and outside list.
	 */
	@Rule
	public final AppDriver driver = new AppDriver();


	@Test
	public void shareLinksBecomeTheShareDataUntilBackDropsThem() throws Exception {
		// The empty string fills the inviter uid slot that PersonTest.startAsInviter fills with a
		// real uid.
		Users.savedLogin(Users.register(""));
		EasilyMakeMainActivity main = (EasilyMakeMainActivity) driver.launch();
		// ListView.getCount counts header and footer views too, so the bound leaves room for them
		// before a news row is assumed present.
		driver.waitFor("the news", () -> NewsTest.page(main, 0).getRefreshableView().getCount() > 2);
		ListView list = NewsTest.page(main, 0).getRefreshableView();
		// Adapter positions are offset by the header count, so this is the first news item, the
		// same one whose row is clicked next.
		newInfo item = (newInfo) list.getAdapter().getItem(list.getHeaderViewsCount());
		driver.click(list.getChildAt(list.getHeaderViewsCount()));

		BaseWebActivity article = driver.waitForScreen(BaseWebActivity.class);
		assertEquals("资讯信息", article.headText.getText().toString());
		WebView web = article.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		// The article must load exactly the item's URL.
		assertEquals(item.getUrl(), shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, article.findViewById(R.id.roundBar).getVisibility());
		// Nothing loads under Robolectric, so the test puts the URL into history and calls
		// onPageFinished itself; the round progress bar must then be hidden.
		shadow.pushEntryToHistory(item.getUrl());
		shadow.getWebViewClient().onPageFinished(web, item.getUrl());
		assertEquals(View.GONE, article.findViewById(R.id.roundBar).getVisibility());

		// A link of the same site in the page, as the reader taps it.
		Matcher link = Pattern.compile("href=\"([^\"]*&title=[^\"]*)\"").matcher(Users.get(item.getUrl()));
		// The item's page text must hold an href with &title=; find takes the first one.
		assertTrue(link.find());
		String shareLink = link.group(1);
		WebViewClient client = shadow.getWebViewClient();
		// true means the client handles the link itself rather than letting the WebView follow it.
		assertTrue(client.shouldOverrideUrlLoading(web, shareLink));
		String page = shareLink.substring(0, shareLink.indexOf("&title="));
		assertEquals(page, shadow.getLastLoadedUrl());
		// This history entry gives the back key below a step to go back to.
		shadow.pushEntryToHistory(page);

		driver.click(R.id.shareRelative);
		ShareModel shared = HttpJson.parseJson(ShareModel.class, SharedPrefUtilis.getShareModel());
		// The pattern needs title, money and pic in that order; only the title is URL-decoded
		// before comparing, money and pic are compared raw.
		Matcher params = Pattern.compile("&title=(.*)&money=(.*)&pic=(.*)").matcher(shareLink);
		assertTrue(params.find());
		assertEquals(java.net.URLDecoder.decode(params.group(1), "UTF-8"), shared.getTitle());
		assertEquals(params.group(2), shared.getMoney());
		assertEquals(params.group(3), shared.getImageUrl());
		// The shared URL is the page URL with json_api/ removed.
		assertEquals(page.replace("json_api/", ""), shared.getUrl());

		// Back with history must call goBack once on the WebView, not close the article.
		article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadow.getGoBackInvocations());
		driver.click(R.id.shareRelative);
		shared = HttpJson.parseJson(ShareModel.class, SharedPrefUtilis.getShareModel());
		// After going back, sharing falls back to the clicked item's own title and URL.
		assertEquals(item.getTitle(), shared.getTitle());
		assertEquals(item.getUrl().replace("json_api/", ""), shared.getUrl());

		// A link to another site goes to the browser.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.example/page"));
		driver.settle();
		// After settle, the foreign link must be the first intent recorded in driver.outside.
		assertEquals("http://elsewhere.example/page", driver.outside.get(0).getDataString());
		// So does one of the site without the share markers in their order.
		assertTrue(client.shouldOverrideUrlLoading(web, page + "&title=t&pic=p.png&money=1"));
		driver.settle();
		assertEquals(page + "&title=t&pic=p.png&money=1", driver.outside.get(1).getDataString());
		// A link that no app opens is let go.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/chat"));

		// Keys other than back leave the article open.
		article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// A volume key must not finish the article.
		assertFalse(article.isFinishing());
	}
}
