/*
 * Turns a JSON description of an event into an Android Intent and starts it from a BrowserActivity
 * with request code 7. insertEvent reads string fields from the JSON and converts the start and
 * end strings to milliseconds through getMillis. It hands an optional nested recurrence object to
 * Recurrence, whose getRrule and getDate results become further extras. Every extra key, action,
 * type, date pattern and time zone name is built at run time by a decodeString method from a
 * static byte table. The outer decodeString reads the outer table, and Recurrence's own
 * decodeString reads encodedData.
 */
package com.calnevel.assxqx4;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract and made only of static members and a nested class, so it acts as a holder for
 * insertEvent and its helpers rather than something to instantiate.
 */
abstract class CalendarEvent {

    /**
     * Walked by the outer decodeString, and its entries are also read directly as numeric
     * arguments to decodeString calls, so changing any byte alters both decoded text and the
     * arguments that select it.
     */
    private static final byte[] obfuscatedStrings = new byte[]{113, -103, 22, 32, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -51, -2, -17, 11, -6, 1, 64, -27, -5, -5, 14, -13, -2, 1, 17, -45, 0, 3, -3, 82, -73, -5, 78, -82, 13, 2, -18, 3, 0, 13, -9, 11, -2, 0, -3, 9, 7, 5, -3, -2, -2, -5, 26, -21, -4, 8, 2, -11, 7, -9, 10, 3, -17, 19, -10, 5, 4, -5, -7, 1, 15, -14, 13, 2, -18, 3, 0, 13, -9, 11, -2, 2, 17, -13, -5, 3, 15, -17, 13, -9, 11, -22, -1, 19, -19, -1, 2, -19, 20, 3, -19, 15, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -51, -2, -17, 11, -6, 1, 64, -23, 1, -5, -11, -1, -14, 16, -15, 9, -7, -4, 11, -6, 1, 0, 0, 0, 76, -32, 0, 32, -55, 0, 61, -45, 45, -33, 0, 14, -51, 0, 51, -57, 0, 25, 11, -11, 8, 7, -9, 10, 8, 10, 54, -51, -13, 10, -14, 3, 6, 5, 54, -53, -18, 3, -1, 4, -3, 68, -59, -11, 15, -8, 62, -54, -17, 17, -9, -6, -2, 8, 0, 12, -17, -7, 13, -8, 4, -5, 10, -1, -13, -17, 17, -9, -6, 40, -35, 12, 2, -19, 11, -6, 1, -1, 19, -17, -2, -17, 17, -9, -6, 21, -10, 5, -17, 17, -9, -6, 33, -33, 19, -19, -1, 2, -3, 12, 2, -19, 11, -6, 1, -9, 10, 16, -21, -4, 8};
    /**
     * Non-final static value mixed into many decodeString arguments; changing it changes which
     * strings are decoded.
     */
    private static int key = 23;

    public static void insertEvent(BrowserActivity context, String jsonData) throws ActivityNotFoundException, Exception {
        // Each field below uses isNull, so an absent key or a JSON null becomes an empty string
        // instead of making getString throw; the key is decoded twice per field, once for the
        // check and once for the read.
        JSONObject json = new JSONObject(jsonData);
        String uid = json.isNull(decodeString(130, -obfuscatedStrings[44], obfuscatedStrings[233])) ? "" : json.getString(decodeString(130, -obfuscatedStrings[44], obfuscatedStrings[233]));
        String title = json.isNull(decodeString(obfuscatedStrings[162] - 1, -obfuscatedStrings[25], obfuscatedStrings[137])) ? "" : json.getString(decodeString(obfuscatedStrings[162] - 1, -obfuscatedStrings[25], obfuscatedStrings[137]));
        String description = json.isNull(decodeString(195, obfuscatedStrings[2], obfuscatedStrings[8])) ? "" : json.getString(decodeString(195, obfuscatedStrings[2], obfuscatedStrings[8]));
        String location = json.isNull(decodeString(241, obfuscatedStrings[233], obfuscatedStrings[42])) ? "" : json.getString(decodeString(241, obfuscatedStrings[233], obfuscatedStrings[42]));
        // dstart and dend have no fallback: an empty string reaches getMillis, whose parse throws,
        // and that exception leaves insertEvent before any activity is started.
        String dstart = json.isNull(decodeString(220, 24, obfuscatedStrings[8])) ? "" : json.getString(decodeString(220, 24, obfuscatedStrings[8]));
        String dend = json.isNull(decodeString(165, obfuscatedStrings[60], obfuscatedStrings[106])) ? "" : json.getString(decodeString(165, obfuscatedStrings[60], obfuscatedStrings[106]));
        String timezone = json.isNull(decodeString(key | 0x48, key, obfuscatedStrings[8])) ? "" : json.getString(decodeString(key | 0x48, key, obfuscatedStrings[8]));
        String accountKey = json.isNull(decodeString(84, obfuscatedStrings[32], obfuscatedStrings[9])) ? "" : json.getString(decodeString(84, obfuscatedStrings[32], obfuscatedStrings[9]));
        String dtstart = json.isNull(decodeString(201, obfuscatedStrings[233], obfuscatedStrings[54])) ? "" : json.getString(decodeString(201, obfuscatedStrings[233], obfuscatedStrings[54]));
        // Although held as a plain string, rdate is later parsed by Recurrence as a whole JSON
        // object, not as a date.
        String rdate = json.isNull(decodeString(obfuscatedStrings[148] - 1, obfuscatedStrings[71], obfuscatedStrings[54])) ? "" : json.getString(decodeString(obfuscatedStrings[148] - 1, obfuscatedStrings[71], obfuscatedStrings[54]));
        // setAction on the next line replaces the action given to this constructor, so only the
        // second decoded string ends up as the action.
        Intent intent = new Intent(decodeString(obfuscatedStrings[100], obfuscatedStrings[23], key + 1));
        intent.setAction(decodeString(105, obfuscatedStrings[7], key + 1));
        //Inserting event.
        intent.putExtra(decodeString(-obfuscatedStrings[11], -obfuscatedStrings[44], obfuscatedStrings[2]), title);
        intent.putExtra(decodeString(208, obfuscatedStrings[137], obfuscatedStrings[106]), location);
        // These long extras come from getMillis outside any try, so a parse failure here aborts
        // the call, unlike the recurrence and dtstart blocks below, which catch their own errors.
        intent.putExtra(decodeString(obfuscatedStrings[162], obfuscatedStrings[106], key), getMillis(dstart));
        intent.putExtra(decodeString(248, obfuscatedStrings[2], obfuscatedStrings[106]), getMillis(dend));
        intent.putExtra(decodeString(231, -obfuscatedStrings[44], obfuscatedStrings[106]), timezone);
        intent.putExtra(decodeString(84, obfuscatedStrings[32], obfuscatedStrings[9]), accountKey);
        // Recurrence extras are optional: any parsing or formatting failure is logged and the
        // Intent is still sent with whatever extras were added before it.
        if (rdate != null && !rdate.equals("")) {
            try {
                Recurrence recurrence = new Recurrence(rdate);
                intent.putExtra(decodeString(key << 1, key + 1, obfuscatedStrings[54]), recurrence.getRrule());
                // Runs after the rule extra is added, so if getDate throws on a bad date the rule
                // extra stays while this one is missing; rdates left null gives an empty string.
                intent.putExtra(decodeString(100, key, obfuscatedStrings[106]), recurrence.rdates != null ? recurrence.getDate(recurrence.rdates) : "");
            } catch (Exception ex) {
                AdLogger.logError(decodeString(key + 5, obfuscatedStrings[5], obfuscatedStrings[162] + 1), ex);
            }
        }
        // Errors here are only printed; if getMillis fails, the extra written just inside this
        // block stays, only the start extra is skipped, and the type, description and uid below
        // are still added.
        try {
            if (dtstart != null && !dtstart.equals("")) {
                intent.putExtra(decodeString(224, obfuscatedStrings[233], obfuscatedStrings[106]), title);
                // Both branches write the same decoded key but with different value types: the raw
                // string when it has the decoded prefix, otherwise a long from getMillis.
                if (dtstart.startsWith(decodeString(obfuscatedStrings[148] - 1, key + 5, obfuscatedStrings[148]))) {
                    intent.putExtra(decodeString(obfuscatedStrings[17] - 1, obfuscatedStrings[2], obfuscatedStrings[203]), dtstart);
                } else {
                    intent.putExtra(decodeString(obfuscatedStrings[17] - 1, obfuscatedStrings[2], obfuscatedStrings[203]), getMillis(dtstart));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.setType(decodeString(167, obfuscatedStrings[34], obfuscatedStrings[7]));
        intent.putExtra(decodeString(161, key + 1, obfuscatedStrings[9]), description);
        // Written under the same key it was read from, as accountKey is, so both sides must change
        // together.
        intent.putExtra(decodeString(130, -obfuscatedStrings[44], obfuscatedStrings[233]), uid);
        // The result comes back to the BrowserActivity tagged with request code 7;
        // ActivityNotFoundException is thrown when no activity resolves the Intent.
        context.startActivityForResult(intent, 7);
    }

    /**
     * Parses datetime with a decoded pattern in a decoded zone, reformats it in that same zone
     * with SimpleDateFormat's default short pattern, then reparses that text with
     * DateFormat.getInstance, which uses the device's default zone. The wall-clock reading is kept
     * and moved into the local zone: an instant reading 10:00 in the decoded zone returns the
     * millis of 10:00 local time. The short pattern carries no seconds, so they are dropped, and
     * its two-digit year is resolved by the parser.
     */
    private static long getMillis(String datetime) throws Exception {
        SimpleDateFormat dtstartfmt = new SimpleDateFormat(decodeString(140, obfuscatedStrings[54], obfuscatedStrings[34]));
        // Read once so both setTimeZone calls decode the identical zone name, which the wall-clock
        // round trip depends on.
        byte tzKey = obfuscatedStrings[60];
        dtstartfmt.setTimeZone(TimeZone.getTimeZone(decodeString(tzKey, tzKey, 36)));
        Date date = dtstartfmt.parse(datetime);
        System.out.println(date);
        dtstartfmt = new SimpleDateFormat();
        dtstartfmt.setTimeZone(TimeZone.getTimeZone(decodeString(tzKey, tzKey, 36)));
        String fixedDate = dtstartfmt.format(date);
        // Both formatters use the default locale's short style, so the text written above is in
        // the form this parser expects.
        DateFormat localFmt = DateFormat.getInstance();
        return localFmt.parse(fixedDate).getTime();

    }

    // Decodes a string from the obfuscatedStrings table.
    private static String decodeString(int offset, int lengthKey, int startKey) {
        // Output length is 29 minus lengthKey, so lengthKey must be at most 28; 29 would make
        // bytes[0] fail, and higher values give a negative array size. For example, lengthKey 24
        // yields five characters.
        int length = 29 - lengthKey;
        // The first character is 121 minus startKey; each later one subtracts the next table entry
        // from the previous value, starting at entry offset+5, so a five-character string consumes
        // entries offset+5 to offset+8.
        int value = 121 - startKey;
        int position = offset + 4;
        byte[] data = obfuscatedStrings;
        byte[] bytes = new byte[length];
        int index;
        if (data == null) {
            value += -length;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            bytes[index] = (byte) value;
            if (next == length) {
                // The String constructor with a high byte of 0 maps each byte to a char in 0..255,
                // and intern returns one shared instance per distinct result.
                return new String(bytes, 0).intern();
            }
            position++;
            value += -data[position];
            index = next;
        }
    }

    /**
     * Parses a recurrence JSON object into typed fields in its constructor and renders them back
     * as text through getRrule and the getDate overloads. Inside it, decodeString calls resolve to
     * its own three-argument method over encodedData, not the outer one.
     */
    public static class Recurrence {
        /**
         * Seven names indexed by the short values in byDay, so getDate(short[]) accepts only
         * indexes 0 through 6.
         */
        String[] dayNames = new String[]{decodeString(encodedData[33], 38, 153), decodeString(encodedData[33], -encodedData[12], 53), decodeString(encodedData[33], 37, encodedData[54]), decodeString(encodedData[33], encodedData[104], 140), decodeString(encodedData[33], 37, 164), decodeString(encodedData[33], encodedData[108], 139), decodeString(encodedData[33], 38, 141)};
        final String FREQ_key = decodeString(encodedData[21], -encodedData[39], -encodedData[83]);
        final String INTERVAL_key = decodeString(-encodedData[26], encodedData[51], decodeKey & 0x1f7);
        final String UNTIL = decodeString(encodedData[72], 20, 120);
        final String RDATE_key = decodeString(encodedData[38], 20, -encodedData[1]);
        final String BYDAY_key = decodeString(encodedData[134], -encodedData[22], 62);
        final String BYMONTH_key = decodeString(-encodedData[13], -encodedData[22], 154);
        final String BYMONTHDAY_key = decodeString(encodedData[134], -encodedData[22], 174);
        /**
         * These two keys are assigned at the start of the constructor, before parseShortArray
         * looks them up; the keys above are set by field initializers, which run before the
         * constructor body.
         */
        final String BYYEARDAY_key;
        final String BYWEEKNO_key;
        final JSONObject json;
        String freq;
        /**
         * Zero means no interval was given, and getRrule then leaves that part out.
         */
        short interval;

        String until;
        /**
         * Stays null when the JSON has no such array; insertEvent then sends an empty string
         * instead.
         */
        String[] rdates;
        /**
         * Each array stays null when its key is missing, which getRrule treats as absent; an empty
         * JSON array gives a zero-length array that is still written out.
         */
        short[] byDay;
        short[] byMonth;
        short[] byMonthDay;
        short[] byYearDay;
        short[] byWeekNo;
        /**
         * Non-final static value used inside several decodeString arguments.
         */
        private static int decodeKey = 79;
        /**
         * Read by Recurrence.decodeString and also used directly as numeric arguments to it.
         */
        private static final byte[] encodedData = new byte[]{5, -78, -119, 40, -11, 8, -10, -16, -18, 32, -47, 23, -44, -9, -16, 2, -15, -16, 5, -23, -14, 11, -21, 5, -33, 2, -12, -9, -16, 2, -6, -7, -34, 18, -22, 3, -22, -14, 6, -19, 1, -32, -33, 2, -12, -9, -16, 2, 1, -26, 48, 16, -42, -13, -1, -3, 33, 16, -12, -33, -8, 8, -10, -16, -13, -11, 8, -7, -34, -4, 32, -47, 13, -24, -10, -16, -15, -16, 5, -23, -14, 11, -21, -29, 11, -12, -21, -14, 1, -16, -9, 32, -39, -29, 5, -24, -33, 11, -7, -34, 18, -10, -10, -10, 34, -10, -33, -10, 51, -55, 35, -43, -10, -47, -10, -16, -10, 66, -61, 41, -3, -16, 1, -13, 5, -29, -2, -3, -19, 3, -24, -22, 3, -22, 10, -33, -10, 10, -6, -27, 4, -7, -34, 18, -22, 8, 8, -12, -9, -16, 2, -21, 32, -47, 11, -22, -6, -27, -12, -7, -34, -4, 32, -47, 23, -44, -9, -16, 2, 2, -10, -10, -10, 66, -42, -10, 22, -65, -10, -7, -34, -4, 32, -47, 11, -22, -6, -27};

        public Recurrence(String json) throws NullPointerException, JSONException {
            this.BYYEARDAY_key = decodeString(encodedData[5], encodedData[15], encodedData[15] - 2);
            this.BYWEEKNO_key = decodeString(encodedData[5], -encodedData[26], -encodedData[26] | 0x82);
            // Must be set before the parseShortArray calls below, which read this.json.
            this.json = new JSONObject(json);
            this.freq = this.json.isNull(this.FREQ_key) ? "" : this.json.getString(this.FREQ_key);
            // Short.parseShort throws NumberFormatException for text that is not a number or lies
            // outside -32768..32767, such as "40000"; insertEvent catches and logs it.
            this.interval = this.json.isNull(this.INTERVAL_key) ? 0 : Short.parseShort(this.json.getString(this.INTERVAL_key));
            this.until = this.json.isNull(this.UNTIL) ? "" : this.json.getString(this.UNTIL);
            // A present key whose value is not an array makes getJSONArray throw JSONException.
            JSONArray rdateArray = this.json.isNull(this.RDATE_key) ? null : this.json.getJSONArray(this.RDATE_key);
            if (rdateArray != null) {
                this.rdates = new String[rdateArray.length()];
                for (int i = 0; i < this.rdates.length; i++) {
                    this.rdates[i] = rdateArray.getString(i);
                }
            }
            this.byDay = this.parseShortArray(this.BYDAY_key);
            this.byMonth = this.parseShortArray(this.BYMONTH_key);
            this.byMonthDay = this.parseShortArray(this.BYMONTHDAY_key);
            this.byYearDay = this.parseShortArray(this.BYYEARDAY_key);
            this.byWeekNo = this.parseShortArray(this.BYWEEKNO_key);
        }

        private short[] parseShortArray(String key) throws NullPointerException, JSONException {
            short[] shorts = null;
            JSONArray jsonArray = this.json.isNull(key) ? null : this.json.getJSONArray(key);
            if (jsonArray != null) {
                shorts = new short[jsonArray.length()];
                for (int i = 0; i < shorts.length; i++) {
                    // The cast keeps only the low 16 bits of getInt's result, so 70000 becomes
                    // 4464 (70000 - 65536).
                    shorts[i] = (short) jsonArray.getInt(i);
                }
            }
            return shorts;
        }

        /**
         * Builds a separated list of day names from indexes, e.g. {1, 3} gives dayNames[1], the
         * separator, then dayNames[3]; an empty array gives "" and an index outside 0..6 throws
         * ArrayIndexOutOfBoundsException, which getRrule catches.
         */
        public String getDate(short[] c) {
            String event = "";
            for (int i = 0; i < c.length; i++) {
                if (i == 0) {
                    event += dayNames[c[i]];
                } else {
                    event += decodeString(-encodedData[39], decodeKey - 2, 62) + dayNames[c[i]];
                }
            }
            return event;
        }

        // Writes the numbers with the separator that getDate puts between day names.
        private String join(short[] c) {
            String values = "";
            for (int i = 0; i < c.length; i++) {
                values += (i == 0 ? "" : decodeString(-encodedData[39], decodeKey - 2, 62)) + c[i];
            }
            return values;
        }

        /**
         * Parses each string with one decoded pattern and writes it with another, joined by the
         * same separator as the other list methods; a ParseException on any element propagates,
         * and insertEvent logs it.
         */
        public String getDate(String[] c) throws Exception {
            String event = "";
            for (int i = 0; i < c.length; i++) {
                if (i == 0) {
                    Date date = new SimpleDateFormat(decodeString(encodedData[134], encodedData[40] - 1, (encodedData[40] - 1) | 0xa5)).parse(c[i]);
                    System.out.println(decodeString(encodedData[51], -encodedData[22], -encodedData[12]) + date);
                    event += new SimpleDateFormat(decodeString(encodedData[40] - 1, encodedData[40] - 1, (encodedData[40] - 1) | 0x60)).format(date);
                } else {
                    Date date = new SimpleDateFormat(decodeString(encodedData[134], encodedData[40] - 1, (encodedData[40] - 1) | 0xa5)).parse(c[i]);
                    System.out.println(decodeString(encodedData[51], -encodedData[22], -encodedData[12]) + date);
                    event += decodeString(-encodedData[39], decodeKey - 2, 62) + new SimpleDateFormat(decodeString(encodedData[40] - 1, encodedData[40] - 1, (encodedData[40] - 1) | 0x60)).format(date);
                }
            }
            return event;
        }

        /**
         * Single-value form of the conversion above, used by getRrule for the until value.
         */
        public String getDate(String c) throws Exception {
            Date date = new SimpleDateFormat(decodeString(encodedData[134], encodedData[40] - 1, (encodedData[40] - 1) | 0xa5)).parse(c);
            System.out.println(decodeString(encodedData[51], -encodedData[22], -encodedData[12]) + date);
            return new SimpleDateFormat(decodeString(encodedData[40] - 1, encodedData[40] - 1, (encodedData[40] - 1) | 0x60)).format(date);
        }

        /**
         * Appends one decoded prefix, value and shared terminator for each set part, in a fixed
         * order: frequency, interval, until, then the five lists. Text parts are skipped when
         * empty, interval when zero and lists when null. Any exception stops the build and is
         * printed, and the text assembled so far is returned, so a bad until date yields only the
         * frequency and interval parts.
         */
        public String getRrule() {
            StringBuilder rrule = new StringBuilder();
            try {
                if (this.freq != null && !this.freq.equals("")) {
                    rrule.append(decodeString(-encodedData[16], encodedData[108], 126) + this.freq + decodeString(-encodedData[39], 62, 91));
                }
                if (this.interval != 0) {
                    rrule.append(decodeString(encodedData[21], encodedData[50], encodedData[21]) + this.interval + decodeString(-encodedData[39], 62, 91));
                }
                if (this.until != null && !this.until.equals("")) {
                    rrule.append(decodeString(-encodedData[20], encodedData[110] + 1, 115) + this.getDate(this.until) + decodeString(-encodedData[39], 62, 91));
                }
                if (this.byDay != null) {
                    // Only byDay is rendered as names; the other lists go through join as plain
                    // numbers.
                    rrule.append(decodeString(-encodedData[20], -encodedData[109], 91) + this.getDate(this.byDay) + decodeString(-encodedData[39], 62, 91));
                }
                if (this.byMonth != null) {
                    rrule.append(decodeString(-encodedData[13], -encodedData[109], -encodedData[39]) + this.join(this.byMonth) + decodeString(-encodedData[39], 62, 91));
                }
                if (this.byMonthDay != null) {
                    rrule.append(decodeString(encodedData[134], -encodedData[109], 130) + this.join(this.byMonthDay) + decodeString(-encodedData[39], 62, 91));
                }
                if (this.byYearDay != null) {
                    rrule.append(decodeString(encodedData[21], -encodedData[109], -encodedData[109] - 1) + this.join(this.byYearDay) + decodeString(-encodedData[39], 62, 91));
                }
                if (this.byWeekNo != null) {
                    rrule.append(decodeString(-encodedData[26], -encodedData[109], -encodedData[109] & 0xed) + this.join(this.byWeekNo) + decodeString(-encodedData[39], 62, 91));
                }
                AdLogger.debug();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rrule.toString();
        }

        // Decodes a string from the encodedData table.
        private static String decodeString(int lengthKey, int startKey, int offset) {
            // Same scheme as the outer decoder with other constants: length is 20 minus lengthKey,
            // so lengthKey must be at most 19, and each step subtracts the next table entry plus
            // 10, starting at entry offset+5. For example, lengthKey 17 gives three characters,
            // using entries offset+5 and offset+6.
            int position = offset + 4;
            int value = 121 - startKey;
            byte[] data = encodedData;
            int length = 20 - lengthKey;
            byte[] bytes = new byte[length];
            int last = length - 1;
            int index;
            if (data == null) {
                value = -value + last - 10;
                index = 0;
            } else {
                index = 0;
            }
            while (true) {
                bytes[index] = (byte) value;
                int next = index + 1;
                if (index == last) {
                    return new String(bytes, 0).intern();
                }
                position++;
                value = -data[position] + value - 10;
                index = next;
            }
        }
    }
}
