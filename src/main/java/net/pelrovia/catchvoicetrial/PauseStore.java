/*
 * Keeps the time ranges of one recording as PauseRange objects in a list that getPauses hands out
 * directly. Construction loads pause.xml from the app's files folder, first copying the raw pause
 * resource there when that file is missing. During recording addPause opens a range and
 * setPauseEnd closes the newest one. save writes the valid ranges as pause elements with from and
 * to attributes under a record root.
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.pelrovia.promo.AdUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 録音のポーズ情報を保持するクラス
 * 
 */

public class PauseStore implements Cloneable {
	/**
	 * Keeps at most one fraction digit, e.g. 12.34 is written as "12.3", with a point and no
	 * grouping whatever the locale, so parseDouble reads it back.
	 */
	private static final DecimalFormat formatter = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));
	/**
	 * A null encoding lets the pull parser detect the file's encoding itself.
	 */
	private static final String encoding = null;
	static {
		formatter.setMaximumFractionDigits(1);
	}

	private final Context context;
	private List pauses;

	public PauseStore(Context context) {
		this.context = context;
		pauses = new ArrayList();
		initStorage();
	}

	private PauseRange currentPause() {
		// Throws when the list is empty, so setPauseEnd needs an earlier addPause.
		return (PauseRange) pauses.get(pauses.size() - 1);
	}

	private static String formatSeconds(double seconds) {
		return formatter.format(seconds);
	}

	private void initStorage() {
		File dataFolder = context.getFilesDir();
		File file = new File(dataFolder, "pause.xml");
		if (!file.exists()) {
			copyDefaultFile(file);
		}
		load(file);
	}

	private void copyDefaultFile(File file) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		// Any failure is swallowed; load then finds no file or a partial one, and the list may
		// stay empty.
		try {
			inputStream = context.getResources().openRawResource(R.raw.pause);
			outputStream = new FileOutputStream(file);
			AdUtils.copyStream(inputStream, outputStream);
			outputStream.close();
			inputStream.close();
		} catch (Exception ignored) {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception closeError) {
			}
		}
	}

	private void writeXml(File file) throws ParserConfigurationException,
			TransformerException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder();
		Document doc = builder.newDocument();
		Element root = doc.createElement("record");
		doc.appendChild(root);
		boolean dirty = false;
		for (Iterator it = pauses.iterator(); it.hasNext();) {
			PauseRange pause = (PauseRange) it.next();
			if (pause.isValid()) {
				Element child = doc.createElement("pause");
				child.setAttribute("from", formatSeconds(pause.start));
				child.setAttribute("to", formatSeconds(pause.end));
				root.appendChild(child);
				dirty = true;
			}
		}
		// When no range is valid nothing is written, and a file already at that path keeps its old
		// content; for example, a range with start 4 and end -1 is left out.
		if (dirty) {
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		}
	}

	private void parseXml(File file) throws IOException,
			XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		InputStream input = new FileInputStream(file);
		try {
			parser.setInput(input, encoding);
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
					.next()) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("pause".equals(parser.getName())) {
						PauseRange pause = new PauseRange();
						String from = parser.getAttributeValue(null, "from");
						// A break here leaves the switch, not the loop, so this element is dropped
						// and parsing goes on with the next event.
						if (from == null || from.length() <= 0) {
							break;
						}
						// parseDouble throws NumberFormatException for text it cannot read, and
						// load does not catch that type.
						pause.start = Double.parseDouble(from);
						String to = parser.getAttributeValue(null, "to");
						if (to == null || to.length() <= 0) {
							break;
						}
						pause.end = Double.parseDouble(to);
						if (pause.start < 0 || pause.end < 0) {
							break;
						}
						pauses.add(pause);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
			}
		} finally {
			input.close();
		}
	}

	public List getPauses() {
		return pauses;
	}

	public void addPause(double start) {
		// The new range has end -1 until setPauseEnd runs, so until then it is neither listed nor
		// saved.
		pauses.add(new PauseRange());
		currentPause().start = start;
	}

	public void load(File file) {
		// Clearing first means a parse error keeps only the ranges read before it.
		pauses.clear();
		try {
			parseXml(file);
		} catch (IOException ignored) {
		} catch (XmlPullParserException ignored) {
		}
	}

	public void setPauseEnd(double end) {
		currentPause().end = end;
	}

	public void save(File file) {
		try {
			writeXml(file);
		} catch (ParserConfigurationException ignored) {
		} catch (TransformerException ignored) {
		}
	}
}
