package com.galdador.easily.make;

import static org.junit.Assert.assertTrue;

import com.galdador.easily.make.application.App;
import com.galdador.easily.make.common.util.SharedPrefUtilis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Accounts on the server stand-in, made the way a user's phone would: the verification codes are
 * read off the server's console, its stand-in for SMS.
 */
public class Users {
	public static final String API = "http://api.example:888/json_api/";
	private static final Map<String, String> sms = new ConcurrentHashMap<>();
	/** The method and address of each request that the server has had, as its console shows them. */
	public static final List<String> requests = new CopyOnWriteArrayList<>();
	private static final AtomicInteger serial = new AtomicInteger((int) (System.nanoTime() % 100000));
	private static final Pattern SMS = Pattern.compile("\\[SMS\\] (\\d+) \\S+ (\\d{6})");

	static {
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			private final ByteArrayOutputStream line = new ByteArrayOutputStream();
			private int shown;

			@Override
			public synchronized void write(int b) {
				line.write(b);
				if (b != '\n') {
					return;
				}
				flush();
				String text = new String(line.toByteArray(), StandardCharsets.UTF_8).trim();
				Matcher m = SMS.matcher(text);
				if (m.find()) {
					sms.put(m.group(1), m.group(2));
				}
				if (text.startsWith("[server] ")) {
					requests.add(text.substring(9));
				}
				line.reset();
				shown = 0;
			}

			/** Hands the console whole characters: it decodes each write by itself. */
			@Override
			public synchronized void flush() {
				console.write(line.toByteArray(), shown, line.size() - shown);
				shown = line.size();
				console.flush();
			}
		}, true));
	}

	/** A phone number no account has yet. */
	public static String newPhone() {
		return String.format("139%08d", serial.incrementAndGet());
	}

	/** The latest code sent to this phone, or fails when none came. */
	public static String smsCode(String phone) {
		for (int i = 0; i < 100 && !sms.containsKey(phone); i++) {
			sleep();
		}
		assertTrue("no SMS to " + phone, sms.containsKey(phone));
		return sms.remove(phone);
	}

	/** Registers a new account with the password "123456" and returns its phone. */
	public static String register(String inviteUid) throws Exception {
		String phone = newPhone();
		get(API + "reg_yzm.php?phone=" + phone);
		get(API + "reg.php?phone=" + phone + "&password=123456&yzm=" + smsCode(phone) + "&uid=" + inviteUid);
		return phone;
	}

	/** Logs in on the server, as another phone would, and returns the uid and jmc it gives. */
	public static JSONObject login(String phone) throws Exception {
		return new JSONObject(get(API + "login.php?phone=" + phone + "&password=123456")).getJSONObject("value");
	}

	/** Logs in on the server and keeps the login as the app does, as if it had been saved before the start. */
	public static JSONObject savedLogin(String phone) throws Exception {
		JSONObject login = login(phone);
		SharedPrefUtilis.saveLoginMes(login.toString());
		App.getInstance().initUser();
		return login;
	}

	/** Saves the profile with an Alipay account, which makes it complete. */
	public static void completeProfile(String phone, JSONObject login) throws Exception {
		get(API + "zl_eidt.php?uid=" + login.getInt("uid") + "&jmc=" + login.getString("jmc") + "&realname="
				+ encode("张三") + "&phone=" + phone + "&alipay=" + encode("zs@example.com") + "&wx=zs");
	}

	/** Readers open an article that this user shared, as many times as given; each read of article 5 earns 2.50. */
	public static void sharedArticleRead(JSONObject login, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			get("http://api.example:888/article.php?id=5&uid=" + login.getInt("uid"));
		}
	}

	/** Calls a page of the server the app's way and returns the body. */
	public static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}

	public static String encode(String text) throws IOException {
		return URLEncoder.encode(text, "UTF-8");
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
