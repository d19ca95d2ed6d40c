/*
 * Tests the JavaScript calendar bridge of BrowserActivity under Robolectric by checking the insert
 * intent it starts for result. CalendarJson formats each time in CalendarEvent's own zone, and the
 * device zone is pinned to Asia/Tokyo, so the expected values are the same wall-clock time read in
 * the device zone. Each failure is detected through an AdLogger entry that carries a throwable.
 */
package com.calnevel.assxqx4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventTest {
	private final TimeZone defaultZone = TimeZone.getDefault();
	private BrowserActivity browser;

	@Before
	public void setUp() {
		// The default zone is pinned so the expected millis below are reproducible on any machine;
		// tearDown puts the saved zone back, otherwise later tests would inherit Tokyo.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/ad/rich"));
		browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(defaultZone);
	}

	/** The moment with these wall-clock fields in zone. */
	private static Calendar at(TimeZone zone, int hour) {
		Calendar calendar = Calendar.getInstance(zone);
		// clear() zeroes seconds and milliseconds, so at(zone, 10) is exactly 2030-05-01
		// 10:30:00.000 in that zone and compares equal to the value the event carries.
		calendar.clear();
		calendar.set(2030, Calendar.MAY, 1, hour, 30);
		return calendar;
	}

	private static String fixed(int hour) throws Exception {
		// Builds the start or end string as the ad would send it, for example 10:30 on that day
		// written in CalendarEvent's zone.
		return CalendarJson.time(at(CalendarJson.zone(), hour).getTime());
	}

	private static List<Object> extras(Intent intent) {
		Bundle extras = intent.getExtras();
		List<Object> values = new ArrayList<Object>();
		for (String key : extras.keySet()) {
			values.add(extras.get(key));
		}
		return values;
	}

	private boolean errorLogged() {
		// Only entries with a throwable count, so plain messages under the same tag do not make a
		// test fail.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdLogger.TAG)) {
			if (item.throwable != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void richMediaAdAddsACalendarEvent() throws Exception {
		browser.createCalendarEvent(CalendarJson.event("Final", "Arena", fixed(10), fixed(12), null));

		ShadowActivity.IntentForResult insert = shadowOf(browser).getNextStartedActivityForResult();
		// The calendar insert is expected to be started for result with request code 7.
		assertEquals(7, insert.requestCode);
		List<Object> values = extras(insert.intent);
		assertTrue(values.contains("Final"));
		assertTrue(values.contains("Arena"));
		assertTrue("same wall clock, local zone", values.contains(at(TimeZone.getDefault(), 10).getTimeInMillis()));
		assertTrue(values.contains(at(TimeZone.getDefault(), 12).getTimeInMillis()));
		assertFalse(errorLogged());
	}

	@Test
	public void missingOrMalformedStartSendsNothing() throws Exception {
		browser.createCalendarEvent(CalendarJson.event("Final", "Arena", null, fixed(12), null));
		browser.createCalendarEvent(CalendarJson.event("Final", "Arena", "next friday", fixed(12), null));

		assertNull(shadowOf(browser).getNextStartedActivityForResult());
		// Each rejected call is expected to write exactly one entry, so the two calls give two.
		assertEquals(2, ShadowLog.getLogsForTag(AdLogger.TAG).size());
		assertTrue(errorLogged());
	}

	@Test
	public void recurrenceAddsItsRuleAndABrokenOneIsLogged() throws Exception {
		CalendarEvent.Recurrence keys = new CalendarEvent.Recurrence("{}");
		JSONObject weekly = new JSONObject().put(keys.FREQ_key, "WEEKLY").put(keys.INTERVAL_key, "2")
				.put(keys.BYMONTH_key, new JSONArray().put(1).put(6));
		String rule = new CalendarEvent.Recurrence(weekly.toString()).getRrule();
		// getDate joins the day names for indices 0 and 1; cutting both names off leaves the
		// separator that the rule is expected to put between the BYMONTH values 1 and 6.
		String days = keys.getDate(new short[]{0, 1});
		String separator = days.substring(keys.dayNames[0].length(), days.length() - keys.dayNames[1].length());
		assertTrue(rule.contains("WEEKLY") && rule.contains("2") && rule.contains("1" + separator + "6"));

		browser.createCalendarEvent(CalendarJson.event("Final", "Arena", fixed(10), fixed(12), weekly.toString()));
		assertTrue(extras(shadowOf(browser).getNextStartedActivityForResult().intent).contains(rule));
		assertFalse(errorLogged());

		// A recurrence that is not JSON is logged as an error, but the event is still sent, only
		// without the rule.
		browser.createCalendarEvent(CalendarJson.event("Final", "Arena", fixed(10), fixed(12), "every week"));
		ShadowActivity.IntentForResult insert = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals("the event still goes out", 7, insert.requestCode);
		assertFalse(extras(insert.intent).contains(rule));
		assertTrue(errorLogged());
	}
}
