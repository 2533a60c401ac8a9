/*
 * Holds one text input of a popup: its label text, alignment, current value, plain or password
 * type and index. It keeps no children, and its reply carries only the uri, index and current
 * value, so setValue is how an edited entry reaches the serialized reply.
 */
package com.obmelio.obmelioRemote.ncp;

import org.xmlpull.v1.XmlSerializer;

public class NcpTextBox extends PopupElement {

	private String  mText;
	private int     mAlign;
	private String  mValue;
	private int     mType;
	private int     mIndex;

	public NcpTextBox(final String uri, final String text, final int align, final String value, final int type,
			final int index) {
		super(uri);

		mText = text;
		mAlign = align;
		mValue = value;
		mType = type;
		mIndex = index;
	}

	public String text() { return mText; }
	public int align() { return mAlign; }
	public String value() { return mValue; }
	public void setValue(final String value) { mValue = value; }
	public int type() { return mType; }
	public int index() { return mIndex; }

	//
	// Children
	//

	@Override
	public void addChild(final PopupElement child) {
		// No children
	}

	//
	// Serializer
	//

	public static final int PLAIN    = 0;
	public static final int PASSWORD = 1;

	@Override
	public void appendReply(final XmlSerializer xs) throws Exception {
		startTag(xs, "textbox");
		addAttribute(xs, "index", mIndex);
		addAttribute(xs, "value", mValue);
		endTag(xs, "textbox");
	}

}
