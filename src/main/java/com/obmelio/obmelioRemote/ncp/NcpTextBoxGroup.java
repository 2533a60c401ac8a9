/*
 * Titled container that keeps only NcpTextBox children, dropping nulls and other element types
 * without notice. Its reply wraps the children's replies in a textboxgroup tag with just the uri;
 * title and alignment are not written.
 */
package com.obmelio.obmelioRemote.ncp;

import org.xmlpull.v1.XmlSerializer;

public class NcpTextBoxGroup extends PopupTitledElement {

	public NcpTextBoxGroup(final String uri, final String title, final int align) {
		super(uri, title, align);
	}

	@Override
	public void addChild(final PopupElement child) {
		if (child == null) {
			// nothing to do

		} else if (child instanceof NcpTextBox) {
			super.addChild(child);

		} else {
			// ignore children
		}
	}

	//
	// Serializer
	//

	@Override
	public void appendReply(final XmlSerializer xs) throws Exception {
		startTag(xs, "textboxgroup");
		appendChildrenReply(xs);
		endTag(xs, "textboxgroup");
	}

}
