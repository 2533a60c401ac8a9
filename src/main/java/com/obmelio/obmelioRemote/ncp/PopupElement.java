/*
 * Base node of the popup tree built by NcpParser. Each element has a uri and a child list that is
 * created on first use and kept in insertion order. Every subclass implements appendReply to write
 * itself as XML through an XmlSerializer, and the helpers here supply the shared steps: open the
 * tag with its uri, add attributes, let appendChildrenReply recurse into the children, then close
 * the tag.
 */
package com.obmelio.obmelioRemote.ncp;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public abstract class PopupElement {

	protected String mUri;

	protected PopupElement(final String uri) {
		mUri = uri;
	}

	public String uri() { return mUri; }

	//
	// Children
	//

	private List<PopupElement> mChildren;

	/**
	 * Elements that never get a child keep mChildren null and report the shared empty list.
	 */
	public void addChild(final PopupElement child) {
		if (mChildren == null) {
			mChildren = new ArrayList<PopupElement>();
		}
		mChildren.add(child);
	}

	/**
	 * A single mutable list shared by all childless elements. Callers must not add to what
	 * children() returns.
	 */
	private static List<PopupElement> emptyChildList = new ArrayList<PopupElement>();

	public List<PopupElement> children() {
		return (mChildren != null) ? mChildren : emptyChildList;
	}

	//
	// Serializer
	//

	protected void appendChildrenReply(final XmlSerializer xs) throws Exception {
		if (mChildren != null) {
			for (PopupElement el : mChildren) {
				el.appendReply(xs);
			}
		}
	}

	public abstract void appendReply(final XmlSerializer xs) throws Exception;

	/**
	 * Writes the uri attribute right after opening the tag, and only when it is non-empty. Other
	 * attributes must also be added before any child content, as XmlSerializer accepts attributes
	 * only straight after startTag.
	 */
	protected void startTag(final XmlSerializer xs, final String tagname) throws Exception {
		xs.startTag(null, tagname);
		addUriAttribute(xs);
	}

	protected void endTag(final XmlSerializer xs, final String tagname) throws Exception {
		xs.endTag(null, tagname);
	}

	protected void addUriAttribute(final XmlSerializer xs) throws Exception {
		if (mUri != null && mUri.length() > 0) {
			xs.attribute(null, "uri", mUri);
		}
	}

	protected void addAttribute(final XmlSerializer xs, final String name, final boolean value) throws Exception {
		xs.attribute(null, name, Boolean.toString(value));
	}

	protected void addAttribute(final XmlSerializer xs, final String name, final int value) throws Exception {
		xs.attribute(null, name, Integer.toString(value));
	}

	protected void addAttribute(final XmlSerializer xs, final String name, final String value) throws Exception {
		xs.attribute(null, name, value);
	}

}
