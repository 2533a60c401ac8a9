/*
 * One selectable entry of a list-box group, holding display text, alignment, index and the
 * selected flag that its checkbox updates. Its reply carries only the index and selected, so the
 * text and alignment are not echoed back.
 */
package com.obmelio.obmelioRemote.ncp;

import org.xmlpull.v1.XmlSerializer;

public class NcpListBox extends PopupElement {
    public static final int PLAIN = 0;
    public static final int PASSWORD = 1;

    private String mText;
    private int mAlign;
    private int mIndex;
    private boolean mSelected;

    /**
     * selected comes from the XML and sets the checkbox's initial state.
     */
    public NcpListBox(String uri, String text, int align, int index, boolean selected) {
        super(uri);
        mText = text;
        mAlign = align;
        mIndex = index;
        mSelected = selected;
    }

    public String text() {
        return mText;
    }

    public int align() {
        return mAlign;
    }

    public int index() {
        return mIndex;
    }

    public boolean selected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Leaf element; children are ignored.
     */
    @Override
    public void addChild(PopupElement child) {
    }

    @Override
    public void appendReply(XmlSerializer xs) throws Exception {
        startTag(xs, "listbox");
        addAttribute(xs, "index", mIndex);
        addAttribute(xs, "selected", mSelected);
        endTag(xs, "listbox");
    }
}
