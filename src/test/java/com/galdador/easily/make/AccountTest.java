/*
 * Drives account flows end to end under Robolectric: each test sets up users through the Users
 * helper, launches the app with AppDriver, types into screens by view id, clicks, and waits for
 * screens or toasts. Assertions check the app's state, such as Values.mLoginMesInfo, the saved
 * phoneStr preference and which screen is on top, and the server side, through the requests Users
 * records and through direct API calls. As a rule, AppDriver resets the process statics before
 * each test and waits out background work after it.
 */
package com.galdador.easily.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galdador.easily.make.bean.Values;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in, register, find password, change password and log out, through the app and the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own driver and back stack.
	 */
	@Rule
	public final AppDriver driver = new AppDriver();

	/**
	 * Sets the text directly on the field of the top screen, without key events.
	 */
	private void type(int id, String text) {
		((EditText) driver.top().findViewById(id)).setText(text);
	}

	/**
	 * Fails by timeout inside waitForScreen if the main screen never appears, e.g. when the server
	 * refuses the login.
	 */
	private EasilyMakeMainActivity logIn(String phone, String password) {
		driver.waitForScreen(EasilyLoginActivity.class);
		type(R.id.editPhoneNo, phone);
		type(R.id.editPassword, password);
		driver.click(R.id.BtnLogin);
		return driver.waitForScreen(EasilyMakeMainActivity.class);
	}

	/**
	 * Calls the server directly, around the app; the password-change test reads 1 for the new
	 * password and 4 for the old one.
	 */
	private static int loginError(String phone, String password) throws Exception {
		return new JSONObject(Users.get(Users.API + "login.php?phone=" + phone + "&password=" + password)).getInt("error");
	}

	@Test
	public void theRightPasswordReachesTheMainScreen() throws Exception {
		// The account made here is logged in with 123456 below.
		String phone = Users.register("");
		driver.launch();
		logIn(phone, "123456");
		assertTrue(Values.mLoginMesInfo.getJmc().length() > 0);
		// The password goes in the body, not in an address that servers and proxies log.
		assertTrue(Users.requests.contains("POST /json_api/login.php"));
		// The phone number is kept in the default preferences file, which is named after the
		// package.
		assertEquals(phone, driver.top().getSharedPreferences(driver.top().getPackageName() + "_preferences", 0).getString("phoneStr", ""));
	}

	@Test
	public void aWrongPasswordIsRefusedByTheServer() throws Exception {
		String phone = Users.register("");
		driver.launch();
		driver.waitForScreen(EasilyLoginActivity.class);
		type(R.id.editPhoneNo, phone);
		type(R.id.editPassword, "654321");
		driver.click(R.id.BtnLogin);
		// The refusal arrives after the server answers, so the test polls for the toast instead of
		// checking right after the click.
		driver.waitFor("the refusal", () -> "手机号或密码错误".equals(AppDriver.toast()));
		assertNull(Values.mLoginMesInfo);
		assertTrue(driver.top() instanceof EasilyLoginActivity);
	}

	@Test
	public void aShortPhoneOrAnEmptyPasswordIsRefusedWithoutARequest() {
		driver.launch();
		driver.waitForScreen(EasilyLoginActivity.class);
		// A 7-digit number fails the local mobile check before any request is made.
		type(R.id.editPhoneNo, "1390000");
		type(R.id.editPassword, "123456");
		driver.click(R.id.BtnLogin);
		assertEquals("亲！请输入正确的手机号码！", AppDriver.toast());
		type(R.id.editPhoneNo, "13900000000");
		type(R.id.editPassword, "");
		driver.click(R.id.BtnLogin);
		assertEquals("亲！密码不能为空！", AppDriver.toast());
		// After 300 ms the empty-password toast is still the latest and no phone was saved, so no
		// login request completed.
		driver.pass(300);
		assertEquals("亲！密码不能为空！", AppDriver.toast());
		assertEquals("", driver.top().getSharedPreferences(driver.top().getPackageName() + "_preferences", 0).getString("phoneStr", ""));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		driver.launch();
		EasilyLoginActivity login = driver.waitForScreen(EasilyLoginActivity.class);
		// The first back only shows a hint and keeps the screen; the second one destroys it.
		driver.back();
		assertEquals("再点一次退出", AppDriver.toast());
		assertFalse(login.isFinishing());
		driver.back();
		assertTrue(login.isDestroyed());
	}

	@Test
	public void registeringWithACodeAndAnInviterMakesAnAccountThatLogsIn() throws Exception {
		String inviterPhone = Users.register("");
		JSONObject inviter = Users.login(inviterPhone);
		String phone = Users.newPhone();
		driver.launch();
		driver.waitForScreen(EasilyLoginActivity.class);
		driver.click(R.id.BtnRegister);
		EasilyRegisterActivity register = driver.waitForScreen(EasilyRegisterActivity.class);
		type(R.id.editPhoneNo, phone);
		driver.click(R.id.BtnGetCode);
		driver.waitFor("the code", () -> "验证码已发送".equals(AppDriver.toast()));
		// The code button stays disabled after a successful send.
		assertFalse(register.BtnGetCode.isEnabled());

		type(R.id.editCode, Users.smsCode(phone));
		type(R.id.editPassword, "abcdef");
		type(R.id.editConfirmPassword, "abcdef");
		// The inviter's uid serves as the invite code.
		type(R.id.editRequestCode, String.valueOf(inviter.getInt("uid")));
		driver.click(R.id.BtnRegister);
		driver.waitFor("registration", () -> register.isDestroyed());
		assertEquals("注册成功，请登录", AppDriver.toast());
		assertTrue(Users.requests.contains("POST /json_api/reg.php"));

		logIn(phone, "abcdef");
		JSONObject profile = new JSONObject(Users.get(Users.API + "zl.php?uid=" + inviter.getInt("uid") + "&jmc=" + inviter.getString("jmc")));
		// After the invited registration, the inviter's profile reports tdnum 1.
		assertEquals(1, profile.getJSONObject("value").getInt("tdnum"));
	}

	@Test
	public void registeringRefusesMismatchedPasswordsLocally() {
		driver.launch();
		driver.waitForScreen(EasilyLoginActivity.class);
		driver.click(R.id.BtnRegister);
		driver.waitForScreen(EasilyRegisterActivity.class);
		type(R.id.editPhoneNo, Users.newPhone());
		type(R.id.editCode, "123456");
		type(R.id.editPassword, "abcdef");
		type(R.id.editConfirmPassword, "abcdeg");
		driver.click(R.id.BtnRegister);
		driver.pass(300);
		assertEquals("两次的新密码不相同", AppDriver.toast());
		assertTrue(driver.top() instanceof EasilyRegisterActivity);
	}

	@Test
	public void aCodeSentToThePhoneSetsANewPassword() throws Exception {
		String phone = Users.register("");
		driver.launch();
		driver.waitForScreen(EasilyLoginActivity.class);
		driver.click(R.id.tvFindPwd);
		EasilyFindPwdActivity find = driver.waitForScreen(EasilyFindPwdActivity.class);
		type(R.id.editPhoneNo, phone);
		driver.click(R.id.BtnGetCode);
		// The code is taken from the server side right after the request, without waiting for a
		// toast.
		type(R.id.editCode, Users.smsCode(phone));
		type(R.id.editPassword, "newpass1");
		type(R.id.editConfirmPassword, "newpass1");
		driver.click(R.id.BtnEditPwd);
		driver.waitFor("the new password", () -> find.isDestroyed());
		assertEquals("密码已重置，请登录", AppDriver.toast());
		assertTrue(Users.requests.contains("POST /json_api/pass.php"));
		logIn(phone, "newpass1");
	}

	@Test
	public void changingThePasswordInSettingsAsksForALoginAgain() throws Exception {
		String phone = Users.register("");
		driver.launch();
		logIn(phone, "123456");
		driver.click(R.id.personMain);
		driver.click(R.id.personSetting);
		driver.waitForScreen(EasilyPersonSettingActivity.class);
		driver.click(R.id.tv_pwdEdit);
		driver.waitForScreen(EasilyEditPwdActivity.class);
		type(R.id.editPasswordOld, "123456");
		type(R.id.editPassword, "changed1");
		type(R.id.editConfirmPassword, "changed1");
		driver.click(R.id.BtnEditPwd);
		// A password change sends the user back to login and clears the logged-in info.
		driver.waitForScreen(EasilyLoginActivity.class);
		assertTrue(Users.requests.contains("POST /json_api/editpwd.php"));
		assertNull(Values.mLoginMesInfo);
		assertEquals(4, loginError(phone, "123456"));
		assertEquals(1, loginError(phone, "changed1"));
	}

	@Test
	public void loggingOutInSettingsEndsTheSession() throws Exception {
		String phone = Users.register("");
		driver.launch();
		logIn(phone, "123456");
		String jmc = Values.mLoginMesInfo.getJmc();
		int uid = Values.mLoginMesInfo.getUid();
		driver.click(R.id.personMain);
		driver.click(R.id.personSetting);
		driver.waitForScreen(EasilyPersonSettingActivity.class);
		driver.click(R.id.tv_logout);
		driver.waitForScreen(EasilyLoginActivity.class);
		assertEquals("已退出登录", AppDriver.toast());
		assertNull(Values.mLoginMesInfo);
		// The old uid and jmc pair, saved before logging out, now gets error 0 from zl.php.
		assertEquals(0, new JSONObject(Users.get(Users.API + "zl.php?uid=" + uid + "&jmc=" + jmc)).getInt("error"));
	}
}
