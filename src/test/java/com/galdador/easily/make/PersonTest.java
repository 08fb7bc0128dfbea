/*
 * Tests the person tab of the main screen and each screen it opens, against users made through
 * Users. start registers a user with an optional inviter uid and launches with that login saved;
 * startAsInviter registers a second user invited by the first, so the first has one apprentice and
 * 1.00 of income. open goes to the tab, clicks an entry and waits for the screen given. phone and
 * login keep the current user for later server calls such as completeProfile and
 * sharedArticleRead. The tests cover the profile figures and their dashes, entry routing, income,
 * apprentices, withdrawal rules and records, the ranking, saving personal info, and settings.
 */
package com.galdador.easily.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdador.easily.make.bean.personInfo;
import com.galdador.easily.make.common.util.SharedPrefUtilis;
import com.galdador.easily.make.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.http.util.HttpJson;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The person tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {
	/**
	 * A new driver per test instance.
	 */
	@Rule
	public final AppDriver driver = new AppDriver();
	/**
	 * The current user's phone, set by start and startAsInviter.
	 */
	private String phone;
	/**
	 * The saved login JSON, whose uid and jmc later Users calls and profile lookups need.
	 */
	private JSONObject login;

	/** Starts logged in as a new user, as if the user had logged in before. */
	private EasilyMakeMainActivity start(String inviteUid) throws Exception {
		// An empty inviteUid registers a user with no inviter.
		phone = Users.register(inviteUid);
		login = Users.savedLogin(phone);
		return (EasilyMakeMainActivity) driver.launch();
	}

	/** A user who invited one apprentice, and so has 1.00 of income. */
	private EasilyMakeMainActivity startAsInviter() throws Exception {
		// The inviter logs in once only to learn its uid, which the next register uses as the
		// inviter.
		String inviterPhone = Users.register("");
		JSONObject inviter = Users.login(inviterPhone);
		Users.register(String.valueOf(inviter.getInt("uid")));
		phone = inviterPhone;
		// savedLogin must come after Users.login:
		// NewsTest.anExpiredLoginClearsTheUserAndOpensLogin shows a login made after saving makes
		// the saved one stale.
		login = Users.savedLogin(inviterPhone);
		return (EasilyMakeMainActivity) driver.launch();
	}

	/**
	 * Reads a text view's current text from the given screen.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Goes to the person tab first, so the entry id is found on that tab.
	 */
	private <T extends Activity> T open(int entry, Class<T> screen) {
		driver.click(R.id.personMain);
		driver.click(entry);
		return driver.waitForScreen(screen);
	}

	@Test
	public void thePersonTabShowsDashesUntilAPullFetchesTheProfile() throws Exception {
		EasilyMakeMainActivity main = startAsInviter();
		// Offline, the tab must show dashes for the figures and the network toast.
		driver.network(false);
		driver.click(R.id.personMain);
		assertEquals("-.--", text(main, R.id.tvCashMoney));
		assertEquals("-.--", text(main, R.id.tv_apprenticeNumber));
		assertEquals("网络不可用，请检查网络设置", AppDriver.toast());

		driver.network(true);
		driver.pass(500);
		PullToRefreshScrollView pull = main.findViewById(R.id.pull_refresh_scrollview);
		// The first pull's sub text must say there was no earlier update.
		driver.pull(pull, true);
		assertEquals("最后更新：暂无", ((TextView) pull.findViewById(R.id.pull_to_refresh_sub_text)).getText().toString());
		// Once fetched, the inviter shows 1.00 of cash, 1 apprentice, 1.00 of tribute, and the uid
		// in the header.
		driver.waitFor("the profile", () -> "1.00".equals(text(main, R.id.tvCashMoney)));
		assertEquals("1", text(main, R.id.tv_apprenticeNumber));
		assertEquals("1.00", text(main, R.id.tv_apprenticeTribute));
		assertEquals("我的（UID：" + login.getInt("uid") + "）", main.headText.getText().toString());

		// After a completed fetch and a second, the next pull's sub text must say the last update
		// was just now.
		driver.pass(1000);
		driver.pull(pull, true);
		assertEquals("最后更新：刚刚", ((TextView) pull.findViewById(R.id.pull_to_refresh_sub_text)).getText().toString());
	}

	@Test
	public void aProfileTheServerRefusesLeavesTheDashesWithoutAskingAgain() throws Exception {
		EasilyMakeMainActivity main = start("");
		driver.waitFor("the news", () -> NewsTest.page(main, 0).getRefreshableView().getCount() > 2);
		// Logging in after launch makes the saved login stale, so the server refuses the profile.
		Users.login(phone);
		int before = Users.requests.size();
		driver.click(R.id.personMain);
		PullToRefreshScrollView pull = main.findViewById(R.id.pull_refresh_scrollview);
		driver.waitFor("the answer", () -> !pull.isRefreshing());
		driver.pass(500);
		// Only requests made since the tab was opened are counted; exactly one to zl.php shows the
		// refusal is not retried.
		assertEquals(1, Users.requests.subList(before, Users.requests.size()).stream().filter(r -> r.contains("/zl.php")).count());
		// The refused profile leaves the dashes.
		assertEquals("-.--", text(main, R.id.tvCashMoney));
	}

	@Test
	public void thePersonalInfoScreenFetchesTheProfileWhenNoneIsKept() throws Exception {
		EasilyMakeMainActivity main = start("");
		// Opening the tab offline leaves no profile kept.
		driver.network(false);
		driver.click(R.id.personMain);
		assertEquals("-.--", text(main, R.id.tvCashMoney));
		driver.network(true);
		driver.click(R.id.personInformation);
		EasilyPersonMesActivity info = driver.waitForScreen(EasilyPersonMesActivity.class);
		// The info screen must then fetch the profile itself and fill in the phone.
		driver.waitFor("the profile", () -> phone.equals(text(info, R.id.editPhoneNo)));
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		start("");
		int[] entries = { R.id.incomeDetail, R.id.apprenticeNumberView, R.id.apprenticeTributeView, R.id.withdrawCash,
				R.id.withdrawCashRecord, R.id.shareRanking, R.id.personInformation, R.id.personSetting, R.id.about, R.id.viewRight };
		for (int entry : entries) {
			driver.click(R.id.personMain);
			// Each round waits for the figures, so the tab is loaded before its entry is tapped.
			driver.waitFor("the profile", () -> !"-.--".equals(text(driver.top(), R.id.tvCashMoney)));
			driver.click(entry);
			// Any screen an entry opens is finished and settled, so the next round starts on the
			// main screen.
			if (!(driver.top() instanceof EasilyMakeMainActivity)) {
				driver.top().finish();
				driver.settle();
			}
		}
		// driver.started must hold the main screen and then one screen per entry in order;
		// apprenticeNumberView and apprenticeTributeView both open EasilyMyApprenticeActivity, and
		// viewRight opens EasilyShaiActivity, giving 11 classes for 10 entries.
		assertEquals(Arrays.asList(EasilyMakeMainActivity.class, EasilyIncomeDetailActivity.class, EasilyMyApprenticeActivity.class,
				EasilyMyApprenticeActivity.class, EasilyCashApplyActivity.class, EasilyCashRecordActivity.class,
				EasilyShareRankingActivity.class, EasilyPersonMesActivity.class, EasilyPersonSettingActivity.class,
				EasilyAboutActivity.class, EasilyShaiActivity.class), driver.started);
	}

	@Test
	public void incomeDetailsListTheIncome() throws Exception {
		startAsInviter();
		EasilyIncomeDetailActivity details = open(R.id.incomeDetail, EasilyIncomeDetailActivity.class);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) details.findViewById(R.id.incomeDetailList)).getRefreshableView();
		// Waits for at least one row beyond the header and footer views.
		driver.waitFor("the income", () -> list.getChildCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		View row = list.getChildAt(list.getHeaderViewsCount());
		// The row names the apprentice by a masked phone starting with 139 and shows its 1.00.
		assertTrue(text(details, R.id.detailSource).startsWith("收徒奖励：139****"));
		assertEquals("¥ 1.00", ((TextView) row.findViewById(R.id.detailMoney)).getText().toString());
	}

	@Test
	public void incomeDetailsPromptWhenThereIsNoIncome() throws Exception {
		start("");
		EasilyIncomeDetailActivity none = open(R.id.incomeDetail, EasilyIncomeDetailActivity.class);
		// A user without income gets the prompt instead of rows.
		driver.waitFor("the prompt", () -> none.findViewById(R.id.tv_prompt).getVisibility() == View.VISIBLE);
	}

	@Test
	public void myApprenticesListsThemSaysNoDataOrRetriesAfterANetworkError() throws Exception {
		startAsInviter();
		EasilyMyApprenticeActivity apprentices = open(R.id.apprenticeNumberView, EasilyMyApprenticeActivity.class);
		ListView list = apprentices.findViewById(R.id.apprenticeList);
		// The inviter's list must show its one apprentice, masked, with 1.00.
		driver.waitFor("the apprentice", () -> list.getChildCount() == 1);
		assertTrue(text(apprentices, R.id.tv_apprenticeName).startsWith("139****"));
		assertEquals("¥ 1.00", text(apprentices, R.id.tv_money));
		apprentices.finish();
		driver.settle();

		// Offline, the tribute entry opens the same screen, which must show the network-error
		// prompt.
		driver.network(false);
		driver.click(R.id.apprenticeTributeView);
		EasilyMyApprenticeActivity offline = driver.waitForScreen(EasilyMyApprenticeActivity.class);
		driver.waitFor("the prompt", () -> offline.findViewById(R.id.tv_prompt).getVisibility() == View.VISIBLE);
		assertEquals("网络异常，请重新点击刷新", text(offline, R.id.tv_prompt));
		driver.network(true);
		// Tapping the prompt back online must retry and list the apprentice.
		driver.click(R.id.tv_prompt);
		ListView retried = offline.findViewById(R.id.apprenticeList);
		driver.waitFor("the apprentice", () -> retried.getChildCount() == 1);
	}

	@Test
	public void myApprenticesSaysNoDataWhenThereAreNone() throws Exception {
		start("");
		EasilyMyApprenticeActivity apprentices = open(R.id.apprenticeNumberView, EasilyMyApprenticeActivity.class);
		driver.waitFor("the prompt", () -> apprentices.findViewById(R.id.tv_prompt).getVisibility() == View.VISIBLE);
		assertEquals("无数据", text(apprentices, R.id.tv_prompt));
		// Unlike the network-error prompt, the no-data prompt has no click listener, so it offers
		// no retry.
		assertFalse(apprentices.findViewById(R.id.tv_prompt).hasOnClickListeners());
	}

	@Test
	public void aWithdrawalLowersTheBalanceAndShowsInTheRecords() throws Exception {
		start("");
		// In these tests each shared read adds 2.50: 14 reads give 35.00 here, 12 give 30.00
		// below, 40 give 100.00 in the ranking.
		Users.completeProfile(phone, login);
		Users.sharedArticleRead(login, 14);
		EasilyCashApplyActivity apply = open(R.id.withdrawCash, EasilyCashApplyActivity.class);
		driver.waitFor("the balance", () -> "35.00".equals(text(apply, R.id.tvCashMoney)));
		EditText amount = apply.findViewById(R.id.editMoney);
		// With a complete profile and at least 30, the amount field is enabled.
		assertTrue(amount.isEnabled());

		// 10 is below the minimum of 30 and must be refused.
		amount.setText("10");
		driver.click(R.id.BtnCashApply);
		driver.waitFor("the refusal", () -> "提现金额不能少于30元".equals(AppDriver.toast()));
		// 40 is above the 35.00 balance and must be refused.
		amount.setText("40");
		driver.click(R.id.BtnCashApply);
		driver.waitFor("the refusal", () -> "余额不足".equals(AppDriver.toast()));
		// 30 is accepted: the screen closes with a toast, and the kept profile's balance becomes
		// 35 - 30 = 5.
		amount.setText("30");
		driver.click(R.id.BtnCashApply);
		driver.waitFor("the withdrawal", () -> apply.isDestroyed());
		assertEquals("提现申请已提交", AppDriver.toast());
		assertEquals(5.0f, HttpJson.parseJson(personInfo.class, SharedPrefUtilis.getGetPersonMes()).getMoney(), 0.001f);

		driver.click(R.id.withdrawCashRecord);
		EasilyCashRecordActivity records = driver.waitForScreen(EasilyCashRecordActivity.class);
		ListView list = records.findViewById(R.id.withdrawCashRecordList);
		// The records must then list one pending withdrawal of 30.00.
		driver.waitFor("the record", () -> list.getChildCount() == 1);
		assertEquals("审核中", text(records, R.id.tv_statue));
		assertEquals("¥ 30.00", text(records, R.id.tv_money));
	}

	@Test
	public void withdrawingNeedsThirtyACompleteProfileAndAnAmount() throws Exception {
		EasilyMakeMainActivity main = start("");
		driver.click(R.id.personMain);
		driver.waitFor("the profile", () -> "0.00".equals(text(main, R.id.tvCashMoney)));
		// Without a complete profile, the apply screen is recorded as started yet main stays on
		// top, with a toast asking for the Alipay account first.
		driver.click(R.id.withdrawCash);
		assertEquals(EasilyCashApplyActivity.class, driver.started.get(driver.started.size() - 1));
		assertTrue(driver.top() instanceof EasilyMakeMainActivity);
		assertEquals("还未填写支付宝帐号，请先完善资料", AppDriver.toast());

		Users.completeProfile(phone, login);
		// Clearing the kept profile makes the next screen fetch a fresh one that sees the
		// completed profile.
		SharedPrefUtilis.saveGetPersonMes("");
		EasilyCashApplyActivity poor = open(R.id.withdrawCash, EasilyCashApplyActivity.class);
		// At 0.00 the screen tells the user the 30.0 minimum is not met, disables the amount and
		// hides the button.
		driver.waitFor("the balance", () -> "0.00".equals(text(poor, R.id.tvCashMoney)));
		assertEquals("金额不足30.0 元，无法提现", AppDriver.toast());
		assertFalse(poor.findViewById(R.id.editMoney).isEnabled());
		assertEquals(View.GONE, poor.findViewById(R.id.BtnCashApply).getVisibility());
		poor.finish();
		driver.settle();

		Users.sharedArticleRead(login, 12);
		SharedPrefUtilis.saveGetPersonMes("");
		EasilyCashApplyActivity rich = open(R.id.withdrawCash, EasilyCashApplyActivity.class);
		// At 30.00 the button is shown, but an empty amount must be refused with a toast and the
		// screen left open.
		driver.waitFor("the balance", () -> "30.00".equals(text(rich, R.id.tvCashMoney)));
		driver.click(R.id.BtnCashApply);
		assertEquals("请先输入提现金额", AppDriver.toast());
		assertFalse(rich.isFinishing());
	}

	@Test
	public void theShareRankingHasItsTitleAndListsTheEarners() throws Exception {
		start("");
		// 40 reads give 100.00 and put this user first in the ranking.
		Users.sharedArticleRead(login, 40);
		EasilyShareRankingActivity ranking = open(R.id.shareRanking, EasilyShareRankingActivity.class);
		assertEquals("分享排行", ranking.headText.getText().toString());
		ListView list = ranking.findViewById(R.id.shareRankingList);
		driver.waitFor("the ranking", () -> list.getChildCount() > 0);
		assertEquals("1", text(ranking, R.id.tv_rank));
		// The name keeps the phone's first three and, for an 11-digit number, last four digits,
		// with **** between.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(ranking, R.id.userName));
		assertEquals("¥ 100.00", text(ranking, R.id.tv_money));
	}

	@Test
	public void thePersonalInfoCanBeSavedOnceWhileEditable() throws Exception {
		start("");
		EasilyPersonMesActivity info = open(R.id.personInformation, EasilyPersonMesActivity.class);
		// A new user's info screen starts with the phone filled and the name editable.
		assertEquals(phone, text(info, R.id.editPhoneNo));
		assertTrue(info.findViewById(R.id.editName).isEnabled());
		// Saving with no name must be refused with a toast.
		driver.click(R.id.BtnSava);
		assertEquals("请先输入姓名", AppDriver.toast());

		((EditText) info.findViewById(R.id.editName)).setText("李四");
		((EditText) info.findViewById(R.id.editWxName)).setText("ls_wx");
		((EditText) info.findViewById(R.id.editAlipay)).setText("ls@example.com");
		// With name, WeChat name and Alipay filled, saving must close the screen with a success
		// toast.
		driver.click(R.id.BtnSava);
		driver.waitFor("saving", () -> info.isDestroyed());
		assertEquals("资料保存成功", AppDriver.toast());

		driver.click(R.id.personInformation);
		EasilyPersonMesActivity again = driver.waitForScreen(EasilyPersonMesActivity.class);
		// Reopened, the screen shows the saved values but locks the name and hides the save
		// button.
		assertEquals("李四", text(again, R.id.editName));
		assertEquals("ls@example.com", text(again, R.id.editAlipay));
		assertFalse(again.findViewById(R.id.editName).isEnabled());
		assertEquals(View.GONE, again.findViewById(R.id.BtnSava).getVisibility());
		// The server's zl.php answer for this user must carry sfxg 2 after the save.
		JSONObject profile = new JSONObject(Users.get(Users.API + "zl.php?uid=" + login.getInt("uid") + "&jmc=" + login.getString("jmc")));
		assertEquals(2, profile.getJSONObject("value").getInt("sfxg"));
	}

	@Test
	public void settingsClearTheCacheAndShowAbout() throws Exception {
		start("");
		EasilyPersonSettingActivity settings = open(R.id.personSetting, EasilyPersonSettingActivity.class);
		// A file placed under imagecache in the app's cache directory is what the clear must
		// remove.
		File cached = new File(FileUtils.getCacheDir(settings), "imagecache/picture");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		// Clearing must end with its toast and the file gone.
		driver.click(R.id.tv_clearData);
		driver.waitFor("the cache cleared", () -> "缓存清理完成".equals(AppDriver.toast()));
		assertFalse(cached.exists());

		// About must show its title and version 1.0.
		driver.click(R.id.tv_about);
		EasilyAboutActivity about = driver.waitForScreen(EasilyAboutActivity.class);
		assertEquals("关于我们", about.headText.getText().toString());
		assertEquals("版本 1.0", text(about, R.id.tv_version));
	}
}
