/*
 * Checks the app's plain helper rules in a Robolectric runtime: phone-number and link parsing,
 * list-time wording, the server-answer parsers in JsonController and HttpJson, and the
 * cache-folder helpers. The JSON checks share state through the static BaseInfo.error. Every parse
 * overwrites it, so each assertion on it reads the call just before. The time test builds its
 * inputs from the current clock rather than from fixed instants.
 */
package com.galdador.easily.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.galdador.easily.make.bean.BaseInfo;
import com.galdador.easily.make.bean.LoginMesInfo;
import com.galdador.easily.make.bean.newInfo;
import com.galdador.easily.make.util.StringUtils;
import com.galdador.easily.make.util.FileUtils;
import com.galdador.easily.make.util.TimeFormate;
import com.google.gson.reflect.TypeToken;
import com.http.util.HttpJson;
import com.http.util.JsonController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: phone numbers, links, refresh times, the server's answers, the cache. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Eleven digits whose second digit is 3 to 9 pass. The 129 number fails on its second digit,
	 * the ten- and twelve-digit forms on length, and the trailing letter on being non-numeric.
	 */
	@Test
	public void phoneNumbersAreElevenDigitsStartingWith13To19() {
		assertTrue(StringUtils.isMobileNO("13912345678"));
		assertTrue(StringUtils.isMobileNO("19912345678"));
		assertFalse(StringUtils.isMobileNO("12912345678"));
		assertFalse(StringUtils.isMobileNO("1391234567"));
		assertFalse(StringUtils.isMobileNO("139123456789"));
		assertFalse(StringUtils.isMobileNO("1391234567a"));
	}

	/**
	 * The anchor is the scheme, host and port with any path and query cut off, and an address that
	 * is already bare comes back unchanged.
	 */
	@Test
	public void shareLinksAreMatchedByTheirSiteAndDecoded() {
		assertEquals("http://api.example:888", StringUtils.getAnchorUrl("http://api.example:888/json_api/a.php?id=1"));
		assertEquals("http://api.example:888", StringUtils.getAnchorUrl("http://api.example:888"));
		// A plus decodes to a space, and each percent-escaped UTF-8 sequence to its character.
		assertEquals("新 闻", StringUtils.getDecodeStr("%E6%96%B0+%E9%97%BB"));
		// A percent sign with no hex digits after it is returned as given instead of failing.
		assertEquals("50%", StringUtils.getDecodeStr("50%"));
	}

	@Test
	public void refreshTimesReadAsTheirDistanceFromNow() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		long now = System.currentTimeMillis();
		// Ten seconds back reads as "just now".
		assertEquals("刚刚", TimeFormate.getListTime(res, now - 10 * 1000L));
		// Five minutes and half a second back reads as "5 minutes ago"; the extra half second
		// keeps the value off the exact five-minute boundary.
		assertEquals("5分钟前", TimeFormate.getListTime(res, now - 5 * 60 * 1000L - 500));
		// Today at 10:05 moved back one day reads as "yesterday" plus the time, and one day more
		// as "the day before yesterday".
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 10);
		day.set(Calendar.MINUTE, 5);
		day.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals("昨天 10:05", TimeFormate.getListTime(res, day.getTimeInMillis()));
		day.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals("前天 10:05", TimeFormate.getListTime(res, day.getTimeInMillis()));
		// A year further back leaves the relative words and shows the full date; Calendar counts
		// months from 0, hence the +1.
		day.add(Calendar.YEAR, -1);
		String expected = String.format("%d-%02d-%02d 10:05", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		assertEquals(expected, TimeFormate.getListTime(res, day.getTimeInMillis()));
	}

	@Test
	public void theServersAnswersSetTheErrorAndTheValue() {
		// A body that is not the JSON answer, here "errorService", yields -1 and also leaves -1 in
		// BaseInfo.error.
		assertEquals(-1, JsonController.dealError("errorService"));
		assertEquals(-1, BaseInfo.error);
		assertEquals(3, JsonController.dealError("{\"error\":3,\"value\":\"\"}"));
		assertEquals(3, BaseInfo.error);

		// Error 2 marks an empty list, which comes back as null rather than an empty List, with
		// the code still stored.
		List<newInfo> none = JsonController.convertToListInfo("{\"error\":2,\"value\":[]}", new TypeToken<ArrayList<newInfo>>() {}.getType());
		assertNull(none);
		assertEquals(2, BaseInfo.error);
		List<newInfo> some = JsonController.convertToListInfo("{\"error\":1,\"value\":[{\"title\":\"t\",\"money\":\"1.50\",\"pv\":3}]}",
				new TypeToken<ArrayList<newInfo>>() {}.getType());
		assertEquals("1.50", some.get(0).getMoney());
		assertEquals(3, some.get(0).getPv());

		// Any error other than 1 makes convertToClassT give null.
		assertNull(JsonController.convertToClassT(LoginMesInfo.class, "{\"error\":4,\"value\":\"\"}"));
		assertEquals(4, BaseInfo.error);
		// endtime arrives in seconds and is held in milliseconds, so 60 becomes 60000.
		assertEquals(60000L, JsonController.convertToClassT(LoginMesInfo.class, "{\"error\":1,\"value\":{\"uid\":7,\"jmc\":\"j\",\"endtime\":60}}").getEndtime());
		// getMessage reads value.message, and text that is not JSON gives -1.
		assertEquals(2, JsonController.getMessage("{\"error\":1,\"value\":{\"message\":2}}"));
		assertEquals(-1, JsonController.getMessage("not json"));
		// HttpJson parses bare JSON with no error/value wrapper, and broken input gives null
		// instead of throwing.
		assertNull(HttpJson.parseJson(LoginMesInfo.class, "{broken"));
		assertEquals("1.50", HttpJson.parseJsonList(newInfo.class, "[{\"money\":\"1.50\"}]").get(0).getMoney());
	}

	@Test
	public void clearingTheCacheEmptiesTheFolderAndCanRemoveIt() throws Exception {
		File dir = FileUtils.getCacheDir(RuntimeEnvironment.getApplication());
		assertTrue(dir.isDirectory());
		File inner = new File(dir, "a/b.png");
		inner.getParentFile().mkdirs();
		Files.write(inner.toPath(), new byte[] { 1 });
		// With false, the folder's whole tree is removed, nested folders included, while the
		// folder itself stays.
		FileUtils.deleteFileDir(dir.getPath(), false);
		assertTrue(dir.isDirectory());
		assertEquals(0, dir.list().length);
		// With true, the folder goes too, and the next getCacheDir call makes it again.
		FileUtils.deleteFileDir(dir.getPath(), true);
		assertFalse(dir.exists());
		assertTrue(FileUtils.getCacheDir(RuntimeEnvironment.getApplication()).isDirectory());
	}
}
