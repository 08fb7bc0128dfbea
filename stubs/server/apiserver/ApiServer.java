/*
 * Stand-in for the app's server (http://api.example:888/json_api/*.php), which can't be had: a
 * small working server that keeps its state in memory while it runs, seeded from data.json beside
 * it. The JUnit listener of the tests and the start starts it on this machine's loopback, port
 * 888; stubs/server/hosts points the host names that the app names at it.
 *
 * Every json_api page answers {"error":E,"value":V}:
 *   E = 1 success; 0 unknown uid or jmc (login expired); 2 an empty list; 4 wrong phone or
 *   password (login.php). V is an object for login.php and zl.php, a list for referer, getlist,
 *   xia, txlist and pai, and {"message":N} for zl_eidt, tx, editpwd and exit.
 * reg_yzm, reg, pass_yzm and pass answer with E as the message code itself:
 *   reg_yzm.php  1 code sent, 2 phone already registered, 3 bad phone number
 *   reg.php      1 registered, 2 phone already registered, 3 wrong code, 9 no code requested,
 *                10 unknown invite uid, 11 bad phone number, 12 password not 6 to 16 long
 *   pass_yzm.php 1 code sent, 2 phone not registered, 3 bad phone number, 4 asked again within 60 s
 *   pass.php     1 password set, 2 phone not registered, 3 wrong code, 9 no code requested,
 *                11 bad phone number, 12 password not 6 to 16 long
 * Message codes N:
 *   zl_eidt.php  1 saved, 2 profile already complete, 3 empty name, 4 empty Alipay account,
 *                5 phone is not the account's, 6 a field longer than 32
 *   tx.php       1 withdrawal recorded, 2 not an amount, 3 below the minimum of 30,
 *                4 more than the balance, 5 no Alipay account saved
 *   editpwd.php  1 changed (log in again), 2 wrong old password, 3 new passwords differ,
 *                4 new password not 6 to 16 long
 *   exit.php     1 logged out
 * Parameters come in the query or in a form body. Each request's method and address, and the
 * verification codes, are printed on this console, the latter as the stand-in for the SMS gateway.
 *
 * Other pages: json_api/news.php (the strategy page), json_api/article.php?id=&uid= (an article,
 * linking related ones as share links with &title=&money=&pic=), article.php?id=&uid= (an article
 * opened from a share: the sharer earns its money and the sharer's inviter a tenth of it),
 * json_api/img/<id>.png (a plain picture for each article) and reg.php?uid= (the invitation page).
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ApiServer {
	static final int PAGE_SIZE = 10;
	static final long MINIMUM_CASH = 3000;
	static final long INVITE_REWARD = 100;

	static class Account {
		int uid;
		String phone;
		String password;
		String jmc = "";
		String realname = "";
		String alipay = "";
		String wx = "";
		long money;
		int sfxg = 1;
		int inviter;
		long regTime = System.currentTimeMillis();
		List<Income> incomes = new ArrayList<>();
		List<Withdrawal> withdrawals = new ArrayList<>();
	}

	static class Income {
		String title;
		long money;
		long time = System.currentTimeMillis();
		int fromApprentice;
	}

	static class Withdrawal {
		long money;
		long time = System.currentTimeMillis();
	}

	static class News {
		int id;
		int typeid;
		String title;
		String content;
		String money;
		int pv;
	}

	static class Code {
		String code;
		long time = System.currentTimeMillis();
	}

	static class Seed {
		List<Account> accounts;
		List<News> news;
	}

	final Map<Integer, Account> accounts = new LinkedHashMap<>();
	final List<News> news;
	final Map<String, Code> regCodes = new HashMap<>();
	final Map<String, Code> passCodes = new HashMap<>();
	final SecureRandom random = new SecureRandom();
	final Gson gson = new Gson();
	int nextUid = 10001;

	ApiServer(File data) throws IOException {
		try (Reader reader = Files.newBufferedReader(data.toPath(), StandardCharsets.UTF_8)) {
			Seed seed = gson.fromJson(reader, Seed.class);
			news = seed.news;
			for (Account account : seed.accounts) {
				account.uid = nextUid++;
				account.sfxg = account.alipay.isEmpty() ? 1 : 2;
				accounts.put(account.uid, account);
			}
		}
	}

	/** Starts the server on this machine's loopback address, serving one request at a time. */
	public static HttpServer start(int port, File data) throws IOException {
		ApiServer api = new ApiServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", api::handle);
		server.start();
		System.out.println("[server] listening on port " + port);
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 888, new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
	}

	void handle(HttpExchange exchange) throws IOException {
		try {
			System.out.println("[server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			q.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = exchange.getRequestURI().getPath();
			String site = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			if (path.startsWith("/json_api/img/")) {
				send(exchange, "image/png", picture(path));
			} else if (path.equals("/json_api/news.php")) {
				send(exchange, "text/html", html("赚钱攻略", "<p>1. 在资讯里挑选文章，点击分享按钮分享给好友。</p>"
						+ "<p>2. 好友每阅读一次，你就获得文章标出的奖励。</p>"
						+ "<p>3. 邀请好友注册成为你的徒弟，徒弟的分享收益你还能得到一成进贡。</p>"
						+ "<p>4. 余额满30元即可提现到支付宝。</p>"));
			} else if (path.equals("/json_api/article.php") || path.equals("/article.php")) {
				send(exchange, "text/html", article(site, q, path.equals("/article.php")));
			} else if (path.equals("/reg.php")) {
				send(exchange, "text/html", html("注册分享即可赚钱", "<p>下载应用并注册，邀请码填写：" + escape(q.get("uid")) + "</p>"));
			} else if (path.startsWith("/json_api/") && path.endsWith(".php")) {
				String page = path.substring("/json_api/".length(), path.length() - 4);
				send(exchange, "application/json", gson.toJson(api(page, q, site)).getBytes(StandardCharsets.UTF_8));
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	JsonObject api(String page, Map<String, String> q, String site) {
		switch (page) {
		case "reg_yzm":
			return result(regCode(q.get("phone")), "");
		case "reg":
			return result(register(q), "");
		case "pass_yzm":
			return result(passCode(q.get("phone")), "");
		case "pass":
			return result(resetPassword(q), "");
		case "login":
			return login(q.get("phone"), q.get("password"));
		}
		Account me = accounts.get(toInt(q.get("uid")));
		if (me == null || me.jmc.isEmpty() || !me.jmc.equals(q.get("jmc"))) {
			return result(0, "");
		}
		switch (page) {
		case "zl":
			return result(1, profile(me));
		case "zl_eidt":
			return message(saveProfile(me, q));
		case "tx":
			return message(withdraw(me, q.get("money")));
		case "editpwd":
			return message(changePassword(me, q));
		case "exit":
			me.jmc = "";
			return message(1);
		case "referer":
			return list(incomes(me));
		case "getlist":
			return list(newsPage(me, site, q));
		case "xia":
			return list(apprentices(me));
		case "txlist":
			return list(withdrawals(me));
		case "pai":
			return list(ranking());
		default:
			return result(-1, "");
		}
	}

	int regCode(String phone) {
		if (!isPhone(phone)) {
			return 3;
		}
		if (byPhone(phone) != null) {
			return 2;
		}
		regCodes.put(phone, sms(phone));
		return 1;
	}

	int register(Map<String, String> q) {
		String phone = q.get("phone");
		String password = q.getOrDefault("password", "");
		String inviteUid = q.getOrDefault("uid", "");
		if (!isPhone(phone)) {
			return 11;
		}
		if (byPhone(phone) != null) {
			return 2;
		}
		int checked = checkCodeAndPassword(regCodes, q);
		if (checked != 0) {
			return checked;
		}
		Account inviter = inviteUid.isEmpty() ? null : accounts.get(toInt(inviteUid));
		if (!inviteUid.isEmpty() && inviter == null) {
			return 10;
		}
		regCodes.remove(phone);
		Account account = new Account();
		account.uid = nextUid++;
		account.phone = phone;
		account.password = password;
		accounts.put(account.uid, account);
		if (inviter != null) {
			account.inviter = inviter.uid;
			earn(inviter, "收徒奖励：" + mask(phone), INVITE_REWARD, account.uid);
		}
		return 1;
	}

	int passCode(String phone) {
		if (!isPhone(phone)) {
			return 3;
		}
		if (byPhone(phone) == null) {
			return 2;
		}
		Code last = passCodes.get(phone);
		if (last != null && System.currentTimeMillis() - last.time < 60 * 1000L) {
			return 4;
		}
		passCodes.put(phone, sms(phone));
		return 1;
	}

	int resetPassword(Map<String, String> q) {
		String phone = q.get("phone");
		String password = q.getOrDefault("password", "");
		if (!isPhone(phone)) {
			return 11;
		}
		Account account = byPhone(phone);
		if (account == null) {
			return 2;
		}
		int checked = checkCodeAndPassword(passCodes, q);
		if (checked != 0) {
			return checked;
		}
		passCodes.remove(phone);
		account.password = password;
		account.jmc = "";
		return 1;
	}

	/** 9 when no code was sent to the phone, 3 for another code, 12 for a bad password length, else 0. */
	static int checkCodeAndPassword(Map<String, Code> codes, Map<String, String> q) {
		Code code = codes.get(q.get("phone"));
		int length = q.getOrDefault("password", "").length();
		if (code == null) {
			return 9;
		}
		if (!code.code.equals(q.get("yzm"))) {
			return 3;
		}
		return length < 6 || length > 16 ? 12 : 0;
	}

	JsonObject login(String phone, String password) {
		Account account = byPhone(phone);
		if (account == null || !account.password.equals(password)) {
			return result(4, "");
		}
		account.jmc = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		JsonObject value = new JsonObject();
		value.addProperty("uid", account.uid);
		value.addProperty("jmc", account.jmc);
		value.addProperty("endtime", System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
		return result(1, value);
	}

	JsonObject profile(Account me) {
		JsonObject value = new JsonObject();
		value.addProperty("realname", me.realname);
		value.addProperty("phone", me.phone);
		value.addProperty("alipay", me.alipay);
		value.addProperty("wx", me.wx);
		value.addProperty("money", me.money / 100.0);
		int apprentices = 0;
		for (Account account : accounts.values()) {
			apprentices += account.inviter == me.uid ? 1 : 0;
		}
		value.addProperty("tdnum", apprentices);
		value.addProperty("tdallmoney", tribute(me, 0) / 100.0);
		value.addProperty("sfxg", me.sfxg);
		return value;
	}

	int saveProfile(Account me, Map<String, String> q) {
		String realname = q.getOrDefault("realname", "");
		String alipay = q.getOrDefault("alipay", "");
		String wx = q.getOrDefault("wx", "");
		if (me.sfxg != 1) {
			return 2;
		}
		if (realname.isEmpty()) {
			return 3;
		}
		if (alipay.isEmpty()) {
			return 4;
		}
		if (!me.phone.equals(q.get("phone"))) {
			return 5;
		}
		if (realname.length() > 32 || alipay.length() > 32 || wx.length() > 32) {
			return 6;
		}
		me.realname = realname;
		me.alipay = alipay;
		me.wx = wx;
		me.sfxg = 2;
		return 1;
	}

	int withdraw(Account me, String money) {
		long cents;
		try {
			cents = Math.round(Double.parseDouble(money) * 100);
		} catch (RuntimeException e) {
			return 2;
		}
		if (cents <= 0) {
			return 2;
		}
		if (cents < MINIMUM_CASH) {
			return 3;
		}
		if (me.alipay.isEmpty()) {
			return 5;
		}
		if (cents > me.money) {
			return 4;
		}
		me.money -= cents;
		Withdrawal withdrawal = new Withdrawal();
		withdrawal.money = cents;
		me.withdrawals.add(0, withdrawal);
		return 1;
	}

	int changePassword(Account me, Map<String, String> q) {
		String newPassword = q.getOrDefault("pass_new", "");
		if (!me.password.equals(q.get("pass_old"))) {
			return 2;
		}
		if (!newPassword.equals(q.get("pass_new1"))) {
			return 3;
		}
		if (newPassword.length() < 6 || newPassword.length() > 16) {
			return 4;
		}
		me.password = newPassword;
		me.jmc = "";
		return 1;
	}

	JsonArray incomes(Account me) {
		JsonArray list = new JsonArray();
		for (Income income : me.incomes) {
			list.add(entry("title", income.title, "money", yuan(income.money), "rftime", time(income.time)));
		}
		return list;
	}

	JsonArray newsPage(Account me, String site, Map<String, String> q) {
		String typeid = q.get("typeid");
		List<News> chosen = new ArrayList<>();
		for (News item : news) {
			if (typeid == null || String.valueOf(item.typeid).equals(typeid)) {
				chosen.add(item);
			}
		}
		int from = (Math.max(toInt(q.get("page")), 1) - 1) * PAGE_SIZE;
		JsonArray list = new JsonArray();
		for (News item : chosen.subList(Math.min(from, chosen.size()), Math.min(from + PAGE_SIZE, chosen.size()))) {
			JsonObject value = entry("title", item.title, "content", item.content, "money", item.money,
					"img", site + "json_api/img/" + item.id + ".png",
					"url", site + "json_api/article.php?id=" + item.id + "&uid=" + me.uid);
			value.addProperty("pv", item.pv);
			list.add(value);
		}
		return list;
	}

	JsonArray apprentices(Account me) {
		JsonArray list = new JsonArray();
		for (Account account : accounts.values()) {
			if (account.inviter == me.uid) {
				list.add(entry("title", mask(account.phone), "money", yuan(tribute(me, account.uid)), "rftime", time(account.regTime)));
			}
		}
		return list;
	}

	JsonArray withdrawals(Account me) {
		JsonArray list = new JsonArray();
		for (Withdrawal withdrawal : me.withdrawals) {
			list.add(entry("rftime", time(withdrawal.time), "state", "<font color=\"#F29100\">审核中</font>", "money", yuan(withdrawal.money)));
		}
		return list;
	}

	JsonArray ranking() {
		List<Account> earners = new ArrayList<>();
		for (Account account : accounts.values()) {
			if (earned(account) > 0) {
				earners.add(account);
			}
		}
		earners.sort((a, b) -> Long.compare(earned(b), earned(a)));
		JsonArray list = new JsonArray();
		for (int i = 0; i < earners.size() && i < 20; i++) {
			JsonObject value = entry("phone", mask(earners.get(i).phone), "money", yuan(earned(earners.get(i))));
			value.addProperty("ph", i + 1);
			list.add(value);
		}
		return list;
	}

	byte[] article(String site, Map<String, String> q, boolean shared) {
		News item = null;
		for (News candidate : news) {
			if (candidate.id == toInt(q.get("id"))) {
				item = candidate;
			}
		}
		if (item == null) {
			return html("文章不存在", "");
		}
		item.pv++;
		Account sharer = accounts.get(toInt(q.get("uid")));
		if (shared && sharer != null) {
			long reward = Math.round(Double.parseDouble(item.money) * 100);
			earn(sharer, "分享《" + item.title + "》被阅读", reward, 0);
			Account inviter = accounts.get(sharer.inviter);
			if (inviter != null) {
				earn(inviter, "徒弟进贡：" + mask(sharer.phone), reward / 10, sharer.uid);
			}
		}
		StringBuilder related = new StringBuilder("<h3>相关阅读</h3>");
		for (News other : news) {
			if (other.typeid == item.typeid && other.id != item.id) {
				related.append("<p><a href=\"").append(site).append("json_api/article.php?id=").append(other.id)
						.append("&uid=").append(q.get("uid")).append("&title=").append(encode(other.title))
						.append("&money=").append(other.money).append("&pic=").append(site).append("json_api/img/")
						.append(other.id).append(".png\">").append(escape(other.title)).append("</a></p>");
			}
		}
		return html(item.title, "<img src=\"" + site + "json_api/img/" + item.id + ".png\"/><p>" + escape(item.content)
				+ "</p><p>阅读 " + item.pv + "</p>" + related);
	}

	/** A plain picture for an article: one solid square in a colour of its own. */
	byte[] picture(String path) throws IOException {
		int id = toInt(path.substring(path.lastIndexOf('/') + 1).replace(".png", ""));
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((id * 0.13f) % 1f, 0.6f, 0.9f));
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	Code sms(String phone) {
		Code code = new Code();
		code.code = String.format("%06d", random.nextInt(1000000));
		System.out.println("[SMS] " + phone + " 验证码 " + code.code);
		return code;
	}

	void earn(Account account, String title, long money, int fromApprentice) {
		Income income = new Income();
		income.title = title;
		income.money = money;
		income.fromApprentice = fromApprentice;
		account.incomes.add(0, income);
		account.money += money;
	}

	/** What the apprentice with this uid gave, or all apprentices together for uid 0. */
	long tribute(Account me, int apprentice) {
		long sum = 0;
		for (Income income : me.incomes) {
			if (income.fromApprentice != 0 && (apprentice == 0 || income.fromApprentice == apprentice)) {
				sum += income.money;
			}
		}
		return sum;
	}

	long earned(Account account) {
		long sum = 0;
		for (Income income : account.incomes) {
			sum += income.money;
		}
		return sum;
	}

	Account byPhone(String phone) {
		for (Account account : accounts.values()) {
			if (account.phone.equals(phone)) {
				return account;
			}
		}
		return null;
	}

	static boolean isPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	static String mask(String phone) {
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	static String yuan(long cents) {
		return String.format("%d.%02d", cents / 100, cents % 100);
	}

	static String time(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static JsonObject entry(String... pairs) {
		JsonObject value = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			value.addProperty(pairs[i], pairs[i + 1]);
		}
		return value;
	}

	JsonObject result(int error, Object value) {
		JsonObject result = new JsonObject();
		result.addProperty("error", error);
		result.add("value", value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
		return result;
	}

	JsonObject message(int message) {
		JsonObject value = new JsonObject();
		value.addProperty("message", message);
		return result(1, value);
	}

	JsonObject list(JsonArray list) {
		return list.size() == 0 ? result(2, new JsonArray()) : result(1, list);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h2>"
				+ escape(title) + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
