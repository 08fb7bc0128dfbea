/*
 * Covers the apprentice and strategy tabs of the main screen. NATIVE graphics mode gives bitmaps
 * real pixels, which the apprentice test needs to decode the QR code shown in imgScanCode with
 * ZXing; that code must hold the registration link with the user's uid, and the share button must
 * share the same URL. The strategy test drives the tab's WebView through ShadowWebView callbacks:
 * load progress, a load error shown in erro_tx, a reload when that text is clicked, a link no app
 * opens, and back returning to the news content.
 */
package com.galdador.easily.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.GalteVik.view.QRImage;
import com.brinetec.ShareModel;
import com.galdador.easily.make.common.util.SharedPrefUtilis;
import com.galdador.easily.make.view.RoundProgressBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.http.util.HttpJson;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/** The apprentice and strategy tabs of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {
	/**
	 * A new driver per test instance, as JUnit creates one instance per test.
	 */
	@Rule
	public final AppDriver driver = new AppDriver();

	@Test
	public void theApprenticeTabShowsTheUidAndAReadableInvitationCode() throws Exception {
		// The saved login JSON supplies the uid the tab must show.
		JSONObject login = Users.savedLogin(Users.register(""));
		EasilyMakeMainActivity main = (EasilyMakeMainActivity) driver.launch();
		driver.click(R.id.apprenticeMain);
		driver.pass(100);
		// uid is read as an int and turned back to text, the form the tab and the code's URL
		// carry.
		String uid = String.valueOf(login.getInt("uid"));
		assertEquals(uid, ((TextView) main.findViewById(R.id.tvUid)).getText().toString());

		// The image view's drawable must be a BitmapDrawable for its pixels to be read.
		Bitmap code = ((BitmapDrawable) ((android.widget.ImageView) main.findViewById(R.id.imgScanCode)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		// getPixels fills one ARGB int per pixel, row after row, which is the layout
		// RGBLuminanceSource takes.
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// QRCodeReader.decode throws when no code is found, so an unreadable picture fails the
		// test here.
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		// The code must hold the reg.php link ending in the user's uid.
		assertEquals("http://app.example:888/reg.php?uid=" + uid, read);

		driver.click(R.id.shareRelative);
		ShareModel invitation = HttpJson.parseJson(ShareModel.class, SharedPrefUtilis.getShareModel());
		assertEquals("#EasilyMake#注册分享即可赚钱", invitation.getTitle());
		// The invitation shares exactly the URL the QR code holds.
		assertEquals(read, invitation.getUrl());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// The code view made without a logo shows the code alone.
		QRImage plain = new QRImage(main);
		// Measuring with 0,0 passes UNSPECIFIED specs; laying out to the measured size lets the
		// view build its picture.
		plain.updateQRView(read);
		plain.measure(0, 0);
		plain.layout(0, 0, plain.getMeasuredWidth(), plain.getMeasuredHeight());
		// Without a logo the view must end with a plain BitmapDrawable.
		assertTrue(plain.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void theStrategyTabLoadsItsPageReloadsOnErrorAndGoesBackToTheNews() throws Exception {
		Users.savedLogin(Users.register(""));
		EasilyMakeMainActivity main = (EasilyMakeMainActivity) driver.launch();
		driver.click(R.id.strategyMain);
		WebView web = main.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		// Opening the tab must load news.php at once.
		assertEquals("http://app.example:888/json_api/news.php", shadow.getLastLoadedUrl());
		RoundProgressBar bar = main.findViewById(R.id.roundBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Progress 40 from the chrome client must land in the bar's progress field, read through
		// AppDriver.field.
		shadow.getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(40, (int) AppDriver.field(bar, "progress"));

		// -2 is WebViewClient.ERROR_HOST_LOOKUP; its description must appear in erro_tx while the
		// bar hides.
		shadow.getWebViewClient().onReceivedError(web, -2, "网页无法打开", "http://app.example:888/json_api/news.php");
		TextView error = main.findViewById(R.id.erro_tx);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("网页无法打开", error.getText().toString());
		assertEquals(View.GONE, bar.getVisibility());
		// Tapping the error text must reload once, show the WebView again and hide the error.
		driver.click(error);
		assertEquals(1, shadow.getReloadInvocations());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
		// A link that no app opens is let go.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With unresolvable intents refused, the client must still claim the link by returning
		// true.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat"));

		// Back on the strategy tab must switch to the news content rather than leave the screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, main.findViewById(R.id.newsContent).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.strategyContent).getVisibility());
	}
}
