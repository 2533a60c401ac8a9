/*
 * Adds a title and a Gravity alignment to PopupElement for popups and groups such as
 * NcpTextBoxGroup; the parser leaves the title null when the tag has none.
 */
package com.obmelio.obmelioRemote.ncp;

public abstract class PopupTitledElement extends PopupElement {

	protected String mTitle;
	protected int mAlign;

	protected PopupTitledElement(final String uri, final String title, final int align) {
		super(uri);

		mTitle = title;
		mAlign = align;
	}

	public String title() { return mTitle; }

	public int align() { return mAlign; }

}
