/*
 * Loads the tag-encoding choices and their display names from encoding.xml in the app's files
 * directory, first seeding that file from a raw resource when it is missing or shorter than 16
 * bytes. loadDefaultEncodings drives the path: copy if needed, pull-parse "encoding" and "name"
 * elements, then split comma-separated encoding values into one entry each. getEntries and
 * getNamesForLanguage expose the result to SettingDialog. Parsing appends to the existing entries
 * list, so a second load adds to what is already there.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EncodingTable {

	/**
	 * A null input encoding lets the pull parser detect the file's charset itself.
	 */
	private static final String defaultCharset = null;

	private final AppConfig app;
	/**
	 * Maps a lang attribute to a map from key attribute to display text; stays null until the
	 * first usable "name" element is parsed.
	 */
	private Map translations = null;
	/**
	 * Parsed entries in document order; loadEncodings replaces this list with the split version.
	 */
	private List entries = null;

	public EncodingTable(AppConfig app) {
		this.app = app;
		this.entries = new ArrayList();
	}

	/**
	 * Streams the raw resource into the file in 4 KB chunks and closes both streams in finally.
	 * Any exception is swallowed, so a failed copy can leave the file missing or partial, and
	 * callers only see that later when parsing.
	 */
	public static void copyRawToFile(int resId, File file, Context context) {
		InputStream is = null;
		OutputStream fos = null;
		try {
			is = context.getResources().openRawResource(resId);
			fos = new FileOutputStream(file);

			byte[] buffer = new byte[4096];
			int read;
			// read returns -1 at end of stream; a zero-length read just loops again.
			while ((read = is.read(buffer)) >= 0) {
				fos.write(buffer, 0, read);
			}
			fos.flush();
		} catch (Exception e) {

		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private void parseEncodingXml(File file) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		InputStream input = new FileInputStream(file);
		try {
			parser.setInput(input, defaultCharset);

			EncodingEntry entry = null;
			// Only start tags are acted on. nextText reads an element's text and moves to its end
			// tag, so the following next() continues after that element.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if ("encoding".equals(tagName)) {
							entry = new EncodingEntry();
							entry.language = parser.getAttributeValue(null, "lang");
							entry.value = parser.nextText();
							entries.add(entry);
						} else if ("name".equals(tagName)) {
							if (translations == null) {
								translations = new HashMap();
							}
							String key = parser.getAttributeValue(null, "key");
							String lang = parser.getAttributeValue(null, "lang");
							// A "name" element with a missing or empty key or lang is skipped, and
							// its text is left for the loop to pass over.
							if (key != null && key.length() > 0 && lang != null && lang.length() > 0) {
								Map map = (Map) this.translations.get(lang);
								if (map == null) {
									map = new HashMap();
									this.translations.put(lang, map);
								}
								map.put(key, parser.nextText());
							}
						}
						break;
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.END_TAG:
						break;
				}
			}
		} finally {
			input.close();
		}
	}

	private void loadEncodings(File xmlFile, int rawId) {
		// copy the file from the raw resource when it is missing or too short
		if ((!xmlFile.exists()) || xmlFile.length() < 16) {
			copyRawResourceToFile(xmlFile, rawId, this.app.getContext());
		}

		// IO and parse errors are swallowed; entries added before the failure are kept and still
		// split below.
		try {
			this.parseEncodingXml(xmlFile);
		} catch (IOException | XmlPullParserException e) {
		}

		// split comma separated encodings into single entries
		List newEntries = new ArrayList();
		// Example: an entry with lang "x" and value "A,B" becomes two entries, both lang "x", with
		// values "A" and "B". StringTokenizer drops empty tokens, so "A,,B" also gives two, and
		// spaces are not trimmed, so "A, B" yields " B". A null value is kept as one unchanged
		// entry.
		for (Object o : this.entries) {
			EncodingEntry entry = (EncodingEntry) o;
			String value = entry.value;
			if (value != null) {
				StringTokenizer tokenizer = new StringTokenizer(value, ",");
				while (tokenizer.hasMoreTokens()) {
					EncodingEntry newEntry = new EncodingEntry();
					newEntry.language = entry.language;
					newEntry.value = tokenizer.nextToken();
					newEntries.add(newEntry);
				}
			} else {
				newEntries.add(entry);
			}
		}
		this.entries = newEntries;
	}

	/**
	 * Same operation as copyRawToFile with the arguments in a different order.
	 */
	public static void copyRawResourceToFile(File file, int resId, Context context) {
		copyRawToFile(resId, file, context);
	}

	/**
	 * Picks the map for the UI language and falls back to "en". Returns null when no name
	 * elements were parsed or neither key is present.
	 */
	public Map getNamesForLanguage() {
		Map map = null;
		if (this.translations != null){
			map = (Map)this.translations.get(net.pelrovia.promo.AdUtils.getLanguage(this.app.getContext()));
			if (map == null) {
				 map = (Map)this.translations.get("en");
			}
		}
		return map;
	}

	public List getEntries() {
		return this.entries;
	}

	public void loadDefaultEncodings() {
		// Seeds from R.raw.encoding into the app's private files directory; the copy is made only
		// when the file is absent or under 16 bytes, so a longer existing file is parsed as it
		// stands.
		loadEncodings(new File(app.getContext().getFilesDir(), "encoding.xml"), R.raw.encoding);
	}
}
