/*
 * Root element of a parsed popup tree, adding a type code and a time to the title and alignment it
 * inherits. appendReply writes it back as a popup tag carrying those values, followed by the
 * replies of its children in order.
 */
package com.obmelio.obmelioRemote.ncp;

import org.xmlpull.v1.XmlSerializer;

public class NcpPopup extends PopupTitledElement {

	private int mType;
	private int mTime;

	public NcpPopup(final String uri, final String title, final int align, final int type, final int time) {
		super(uri, title, align);

		mType = type;
		mTime = time;
	}

	public int type() { return mType; }

	public int time() { return mTime; }

	//
	// Serializer
	//

	public static final int POPUP_CUSTOM     = 0;
	public static final int POPUP_OVERLAY    = 1;
	public static final int POPUP_DISCLAIMER = 2;
	public static final int POPUP_THROUGH    = 3;

	@Override
	public void appendReply(final XmlSerializer xs) throws Exception {
		startTag(xs, "popup");
		addAttribute(xs, "title", mTitle);
		addAttribute(xs, "align", NcpMakeTool.getAlignment(mAlign));
		addAttribute(xs, "type", NcpMakeTool.getType(mType));
		addAttribute(xs, "time", mTime);
		appendChildrenReply(xs);
		endTag(xs, "popup");
	}

}
