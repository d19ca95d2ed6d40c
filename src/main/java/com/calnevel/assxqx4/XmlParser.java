/*
 * Parses one VAST Icon fragment with an Android pull parser in a single pass inside the
 * constructor, then exposes what it read. The offset and duration attributes come from the Icon
 * start tag; the trimmed text of StaticResource, IconClickThrough and IconClickTracking is stored,
 * with tracking URLs kept in document order and without duplicates.
 */
package com.calnevel.assxqx4;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.LinkedHashSet;
import java.util.Set;

final class XmlParser {

	/** Reads one VAST Icon element. */
	static final class IconParser {
		private final Set<String> iconClickTracking = new LinkedHashSet<String>();
		private String staticResource;
		private String iconClickThrough;
		private String offset;
		private String duration;

		IconParser(String xml) throws Exception {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// Name of the element whose text is being read; cleared at each end tag, so text after
			// a child closes is not credited to it.
			String tag = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if (tag.equals("Icon")) {
						offset = parser.getAttributeValue(null, "offset");
						duration = parser.getAttributeValue(null, "duration");
					}
				} else if (event == XmlPullParser.END_TAG) {
					tag = null;
				} else if (event == XmlPullParser.TEXT && tag != null && parser.getText().trim().length() > 0) {
					String text = parser.getText().trim();
					if (tag.equals("StaticResource")) {
						staticResource = text;
					} else if (tag.equals("IconClickThrough")) {
						iconClickThrough = text;
					} else if (tag.equals("IconClickTracking")) {
						iconClickTracking.add(text);
					}
				}
			}
		}

		Set<String> getIconClickTracking() {
			return iconClickTracking;
		}

		String getStaticResource() {
			return staticResource;
		}

		String getIconClickThrough() {
			return iconClickThrough;
		}

		String getOffset() {
			return offset;
		}

		String getDuration() {
			return duration;
		}
	}
}
