/*
 * Turns an NCP popup description written in XML into a tree of PopupElement objects. parseXml
 * makes a fresh parser and calls parse, which reads the string with an Android pull parser and
 * hands the first event to parsePopupElements. That method recurses once per nested start tag and
 * uses parseTag to pick a builder that reads only that tag's attributes. The tree is returned only
 * when its root is a popup tag; an unknown tag anywhere, a root of another kind, or an
 * XmlPullParserException or IOException yields null.
 */
package com.obmelio.obmelioRemote.ncp;

import android.util.Xml;
import android.view.Gravity;

import com.obmelio.commonLib.android.log.Logger;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no state; the private constructor means instances exist only inside parseXml, one per
 * call.
 */
public class NcpParser {

	//
	// NCP Parser Main
	//

	private NcpParser() {
	}

	/**
	 * Returns the root popup or null; parser and I/O exceptions are caught and logged inside
	 * parse, so callers only need a null check for those cases.
	 */
	public static final NcpPopup parseXml(final String xmlField) {
		NcpParser parser = new NcpParser();
		return parser.parse(xmlField);
	}

	//
	// NCP Parsing
	//

	private final NcpPopup parse(final String xmlField) {
		try {
			XmlPullParser xml = Xml.newPullParser();
			StringReader reader = new StringReader(xmlField);
			xml.setInput(reader);

			// Moves from START_DOCUMENT to the first event, which parsePopupElements expects to be
			// the root start tag, since parseTag reads its name.
			xml.next();
			PopupElement el = parsePopupElements(xml);
			// Rejects a tree whose root is anything other than popup, such as a bare label, even
			// when it parsed without error.
			if (el instanceof NcpPopup) {
				return (NcpPopup) el;
			} else {
				return null;
			}
		} catch (XmlPullParserException e) {
			// Failures are logged with the class name and fall through to the null return at the
			// end.
			Logger.v(getClass().getSimpleName(), e);
		} catch (IOException e) {
			Logger.v(getClass().getSimpleName(), e);
		}
		return null;
	}

	/**
	 * Builds the element for the start tag the parser is on, then consumes events up to and
	 * including that tag's matching end tag, attaching each nested element as a child in document
	 * order. Text and other events between tags are skipped. A null child means an unrecognized
	 * tag below, and null is returned at once so the failure travels up to parse.
	 */
	private final PopupElement parsePopupElements(final XmlPullParser xml)
			throws XmlPullParserException, IOException {
		PopupElement el = parseTag(xml);
		if (el != null) {
			// Each recursive call stops on its own end tag, so an END_TAG seen by this loop closes
			// el itself.
			int event = xml.next();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					PopupElement child = parsePopupElements(xml);
					if (child != null) {
						// Leaf and group types override addChild, so a child may be dropped here,
						// for example anything but a textbox inside a textboxgroup.
						el.addChild(child);
					} else {
						return null;
					}
				} else if (event == XmlPullParser.END_TAG) {
					break;
				}
				event = xml.next();
			}
		}
		return el;
	}

	/**
	 * Maps a tag name, compared case-insensitively, to its builder; any name outside the twelve
	 * known tags gives null, which makes the whole parse fail.
	 */
	private final PopupElement parseTag(final XmlPullParser xml) {
		String tagname = xml.getName();
		if (tagname.equalsIgnoreCase("popup")) {
			return parsePopup(xml);
		} else if (tagname.equalsIgnoreCase("label")) {
			return parseLabel(xml);
		} else if (tagname.equalsIgnoreCase("line")) {
			return parseLine(xml);
		} else if (tagname.equalsIgnoreCase("textboxgroup")) {
			return parseTextBoxGroup(xml);
		} else if (tagname.equalsIgnoreCase("textbox")) {
			return parseTextBox(xml);
		} else if (tagname.equalsIgnoreCase("buttongroup")) {
			return parseButtonGroup(xml);
		} else if (tagname.equalsIgnoreCase("button")) {
			return parseButton(xml);
		} else if (tagname.equalsIgnoreCase("listboxgroup")) {
			return parseListBoxGroup(xml);
		} else if (tagname.equalsIgnoreCase("listbox")) {
			return parseListBox(xml);
		} else if (tagname.equalsIgnoreCase("drumgroup")) {
			return parseDrumGroup(xml);
		} else if (tagname.equalsIgnoreCase("timer_drum")) {
			return parseTimerDrum(xml);
		} else if (tagname.equalsIgnoreCase("yearrange_drum")) {
			return parseYearRangeDrum(xml);
		}
		return null;
	}

	/**
	 * Each builder starts from defaults and overwrites them as attributes appear, so a missing
	 * attribute keeps its default, a repeated one keeps its last value and unknown names are
	 * ignored. For popup the defaults are an empty uri, a null title, left alignment, custom type
	 * and time 0.
	 */
	private final NcpPopup parsePopup(final XmlPullParser xml) {
		String uri = "";
		String title = null;
		int align = Gravity.LEFT;
		int type = NcpPopup.POPUP_CUSTOM;
		int time = 0;
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String name = xml.getAttributeName(i);
			String value = xml.getAttributeValue(i);
			if (name.equalsIgnoreCase("uri")) {
				uri = value;
			} else if (name.equalsIgnoreCase("title")) {
				title = value;
			} else if (name.equalsIgnoreCase("align")) {
				align = parseTextAlignment(value);
			} else if (name.equalsIgnoreCase("type")) {
				// A value matching none of the four names leaves type unchanged, so type="modal"
				// gives POPUP_CUSTOM unless an earlier type attribute set something else.
				if (value.equalsIgnoreCase("custom")) {
					type = NcpPopup.POPUP_CUSTOM;
				} else if (value.equalsIgnoreCase("overlay")) {
					type = NcpPopup.POPUP_OVERLAY;
				} else if (value.equalsIgnoreCase("disclaimer")) {
					type = NcpPopup.POPUP_DISCLAIMER;
				} else if (value.equalsIgnoreCase("through")) {
					type = NcpPopup.POPUP_THROUGH;
				}
			} else if (name.equalsIgnoreCase("time")) {
				time = parseIntValue(value);
			}
		}
		return new NcpPopup(uri, title, align, type, time);
	}

	/**
	 * Same attribute loop as parsePopup; total is kept as raw text and is not converted to a
	 * number.
	 */
	private final PopupElement parseLabel(final XmlPullParser xml) {
		String uri = "";
		String title = null;
		int align = Gravity.LEFT;
		String total = "";
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String name = xml.getAttributeName(i);
			String value = xml.getAttributeValue(i);
			if (name.equalsIgnoreCase("uri")) {
				uri = value;
			} else if (name.equalsIgnoreCase("title")) {
				title = value;
			} else if (name.equalsIgnoreCase("align")) {
				align = parseTextAlignment(value);
			} else if (name.equalsIgnoreCase("total")) {
				total = value;
			}
		}
		return new NcpLabel(uri, title, align, total);
	}

	/**
	 * Unlike the titled elements, a line carries its text in a text attribute with an empty
	 * default instead of a null title.
	 */
	private final PopupElement parseLine(final XmlPullParser xml) {
		String uri = "";
		String text = "";
		int align = Gravity.LEFT;
		String order = "";
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String name = xml.getAttributeName(i);
			String value = xml.getAttributeValue(i);
			if (name.equalsIgnoreCase("uri")) {
				uri = value;
			} else if (name.equalsIgnoreCase("text")) {
				text = value;
			} else if (name.equalsIgnoreCase("align")) {
				align = parseTextAlignment(value);
			} else if (name.equalsIgnoreCase("order")) {
				order = value;
			}
		}
		return new NcpLine(uri, text, align, order);
	}

	private final PopupElement parseTextBoxGroup(final XmlPullParser xml) {
		String uri = "";
		String title = null;
		int align = Gravity.LEFT;
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String name = xml.getAttributeName(i);
			String value = xml.getAttributeValue(i);
			if (name.equalsIgnoreCase("uri")) {
				uri = value;
			} else if (name.equalsIgnoreCase("title")) {
				title = value;
			} else if (name.equalsIgnoreCase("align")) {
				align = parseTextAlignment(value);
			}
		}
		return new NcpTextBoxGroup(uri, title, align);
	}

	/**
	 * The attribute text is read into val because value holds the textbox's own value attribute.
	 * Any type other than password, including an unrecognized one, sets PLAIN.
	 */
	private final PopupElement parseTextBox(final XmlPullParser xml) {
		String uri = "";
		String text = "";
		String value = "";
		int align = Gravity.LEFT;
		int type = NcpTextBox.PLAIN;
		int index = 0;
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String name = xml.getAttributeName(i);
			String val = xml.getAttributeValue(i);
			if (name.equalsIgnoreCase("uri")) {
				uri = val;
			} else if (name.equalsIgnoreCase("text")) {
				text = val;
			} else if (name.equalsIgnoreCase("align")) {
				align = parseTextAlignment(val);
			} else if (name.equalsIgnoreCase("value")) {
				value = val;
			} else if (name.equalsIgnoreCase("index")) {
				index = parseIntValue(val);
			} else if (name.equalsIgnoreCase("type")) {
				if (val.equalsIgnoreCase("password")) {
					type = NcpTextBox.PASSWORD;
				} else {
					type = NcpTextBox.PLAIN;
				}
			}
		}
		return new NcpTextBox(uri, text, align, value, type, index);
	}

	private final PopupElement parseButtonGroup(final XmlPullParser xml) {
		String uri = "";
		String title = null;
		int align = Gravity.LEFT;
		String total = "";
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String name = xml.getAttributeName(i);
			String value = xml.getAttributeValue(i);
			if (name.equalsIgnoreCase("uri")) {
				uri = value;
			} else if (name.equalsIgnoreCase("title")) {
				title = value;
			} else if (name.equalsIgnoreCase("align")) {
				align = parseTextAlignment(value);
			} else if (name.equalsIgnoreCase("total")) {
				total = value;
			}
		}
		return new NcpButtonGroup(uri, title, align, total);
	}

	private final PopupElement parseButton(final XmlPullParser xml) {
		String uri = "";
		String text = "";
		// Buttons and list box entries default to centred text, while groups, labels and lines
		// default to left.
		int align = Gravity.CENTER;
		int index = 0;
		String order = "";
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String name = xml.getAttributeName(i);
			String value = xml.getAttributeValue(i);
			if (name.equalsIgnoreCase("uri")) {
				uri = value;
			} else if (name.equalsIgnoreCase("text")) {
				text = value;
			} else if (name.equalsIgnoreCase("align")) {
				align = parseTextAlignment(value);
			} else if (name.equalsIgnoreCase("index")) {
				index = parseIntValue(value);
			} else if (name.equalsIgnoreCase("order")) {
				order = value;
			}
		}
		return new NcpButton(uri, text, align, index, order);
	}

	private final PopupElement parseListBoxGroup(final XmlPullParser xml) {
		String uri = "";
		String title = null;
		int align = Gravity.LEFT;
		int type = NcpListBoxGroup.SINGLE_SELECTION;
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String name = xml.getAttributeName(i);
			String val = xml.getAttributeValue(i);
			if (name.equalsIgnoreCase("uri")) {
				uri = val;
			} else if (name.equalsIgnoreCase("title")) {
				title = val;
			} else if (name.equalsIgnoreCase("align")) {
				align = parseTextAlignment(val);
			} else if (name.equalsIgnoreCase("type")) {
				// Only multi selects multiple selection; any other type value gives single
				// selection.
				if (val.equalsIgnoreCase("multi")) {
					type = NcpListBoxGroup.MULTI_SELECTION;
				} else {
					type = NcpListBoxGroup.SINGLE_SELECTION;
				}
			}
		}
		return new NcpListBoxGroup(uri, title, align, type);
	}

	private final PopupElement parseListBox(final XmlPullParser xml) {
		String uri = "";
		String text = "";
		int align = Gravity.CENTER;
		int index = 0;
		boolean selected = false;
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String name = xml.getAttributeName(i);
			String value = xml.getAttributeValue(i);
			if (name.equalsIgnoreCase("uri")) {
				uri = value;
			} else if (name.equalsIgnoreCase("text")) {
				text = value;
			} else if (name.equalsIgnoreCase("align")) {
				align = parseTextAlignment(value);
			} else if (name.equalsIgnoreCase("index")) {
				index = parseIntValue(value);
			} else if (name.equalsIgnoreCase("selected")) {
				// selected is true only for the text true in any letter case; values such as 1 or
				// yes give false.
				selected = parseBool(value);
			}
		}
		return new NcpListBox(uri, text, align, index, selected);
	}

	private final PopupElement parseDrumGroup(final XmlPullParser xml) {
		String uri = "";
		String title = null;
		int align = Gravity.LEFT;
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String name = xml.getAttributeName(i);
			String value = xml.getAttributeValue(i);
			if (name.equalsIgnoreCase("uri")) {
				uri = value;
			} else if (name.equalsIgnoreCase("title")) {
				title = value;
			} else if (name.equalsIgnoreCase("align")) {
				align = parseTextAlignment(value);
			}
		}
		return new NcpDrumGroup(uri, title, align);
	}

	/**
	 * Hour and minute are passed through unchecked here; the NcpTimerDrum constructor clamps them
	 * to 0..23 and 0..59.
	 */
	private final PopupElement parseTimerDrum(final XmlPullParser xml) {
		String uri = "";
		int index = 0;
		int hour = 0;
		int minute = 0;
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String name = xml.getAttributeName(i);
			String value = xml.getAttributeValue(i);
			if (name.equalsIgnoreCase("uri")) {
				uri = value;
			} else if (name.equalsIgnoreCase("index")) {
				index = parseIntValue(value);
			} else if (name.equalsIgnoreCase("hour")) {
				hour = parseIntValue(value);
			} else if (name.equalsIgnoreCase("minute")) {
				minute = parseIntValue(value);
			}
		}
		return new NcpTimerDrum(uri, index, hour, minute);
	}

	private final PopupElement parseYearRangeDrum(final XmlPullParser xml) {
		String uri = "";
		int index = 0;
		int rangeMin = 0;
		// These defaults span the widest range the NcpYearRangeDrum constructor accepts, and that
		// constructor also corrects whatever values are read below.
		int rangeMax = 9999;
		int rangeStep = 1;
		int begin = 0;
		int end = 9999;
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String name = xml.getAttributeName(i);
			String value = xml.getAttributeValue(i);
			if (name.equalsIgnoreCase("uri")) {
				uri = value;
			} else if (name.equalsIgnoreCase("index")) {
				index = parseIntValue(value);
			} else if (name.equalsIgnoreCase("range_min")) {
				rangeMin = parseIntValue(value);
			} else if (name.equalsIgnoreCase("range_max")) {
				rangeMax = parseIntValue(value);
			} else if (name.equalsIgnoreCase("range_step")) {
				rangeStep = parseIntValue(value);
			} else if (name.equalsIgnoreCase("begin")) {
				begin = parseIntValue(value);
			} else if (name.equalsIgnoreCase("end")) {
				end = parseIntValue(value);
			}
		}
		return new NcpYearRangeDrum(uri, index, rangeMin, rangeMax, rangeStep, begin, end);
	}

	/**
	 * Only center and right are recognized, case-insensitively; every other value, including left
	 * or a misspelling, maps to Gravity.LEFT.
	 */
	private final int parseTextAlignment(final String value) {
		return (value.equalsIgnoreCase("center")) ? Gravity.CENTER
				: ((value.equalsIgnoreCase("right")) ? Gravity.RIGHT : Gravity.LEFT);
	}

	private final boolean parseBool(final String value) {
		return value.equalsIgnoreCase("true");
	}

	private final int parseIntValue(final String value) {
		return parseIntValue(value, 0);
	}

	/**
	 * Returns defaultValue when the text is not a plain decimal int: "42" gives 42 and "-7" gives
	 * -7, but "42px", " 42" and "3000000000" (beyond int range) all give the default.
	 */
	private final int parseIntValue(final String value, final int defaultValue) {
		int intValue;
		try {
			intValue = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			intValue = defaultValue;
		}
		return intValue;
	}
}
