package com.calnevel.assxqx4;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Builds what a rich-media ad hands to createCalendarEvent. CalendarEvent hides its keys and
 * date format, so they are taken from its own lookups at run time and never written out.
 */
public final class CalendarJson {
	/**
	 * Uses CalendarEvent's own private decoder, so keys and patterns always match it. The
	 * arguments are positions in its table and must change with it.
	 */
	private static String hidden(int offset, int lengthKey, int startKey) throws Exception {
		Method s = CalendarEvent.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
		s.setAccessible(true);
		return (String) s.invoke(null, offset, lengthKey, startKey);
	}

	private static byte t(int i) throws Exception {
		Field f = CalendarEvent.class.getDeclaredField("obfuscatedStrings");
		f.setAccessible(true);
		return ((byte[]) f.get(null))[i];
	}

	/** The date as the ad writes it: CalendarEvent's pattern, in its fixed zone. */
	public static String time(Date date) throws Exception {
		// The pattern and zone come from CalendarEvent, so the text parses back to the same
		// instant.
		SimpleDateFormat format = new SimpleDateFormat(hidden(140, t(54), t(34)));
		format.setTimeZone(zone());
		return format.format(date);
	}

	public static TimeZone zone() throws Exception {
		return TimeZone.getTimeZone(hidden(t(60), t(60), 36));
	}

	/** An event; a null start, end or recurrence is left out. */
	public static String event(String title, String location, String start, String end, String recurrence) throws Exception {
		JSONObject json = new JSONObject();
		json.put(hidden(t(162) - 1, -t(25), t(137)), title);
		json.put(hidden(241, t(233), t(42)), location);
		// putOpt drops a null value, so a null start, end or recurrence leaves its key out.
		json.putOpt(hidden(220, 24, t(8)), start);
		json.putOpt(hidden(165, t(60), t(106)), end);
		json.putOpt(hidden(t(148) - 1, t(71), t(54)), recurrence);
		return json.toString();
	}
}
