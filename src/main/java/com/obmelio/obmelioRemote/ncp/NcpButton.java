/*
 * Model of one popup button, parsed from XML and written back in the reply. Its selected flag
 * starts false and is set by the UI on click, so the reply marks the pressed button, while text,
 * index and order are echoed unchanged.
 */
package com.obmelio.obmelioRemote.ncp;

import org.xmlpull.v1.XmlSerializer;

public class NcpButton extends PopupElement {
    public static final int PLAIN = 0;
    public static final int PASSWORD = 1;

    private String mText;
    private int mAlign;
    private int mIndex;
    private boolean mSelected;
    private String mOrder;

    public NcpButton(String uri, String text, int align, int index, String order) {
        super(uri);
        mText = text;
        mAlign = align;
        mIndex = index;
        mSelected = false;
        mOrder = order;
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

    public String order() {
        return mOrder;
    }

    public boolean selected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Buttons are leaves; any child passed here is dropped.
     */
    @Override
    public void addChild(PopupElement child) {
    }

    /**
     * Alignment is written as a name through NcpMakeTool: Gravity.CENTER becomes "center", and any
     * value other than center or right becomes "left".
     */
    @Override
    public void appendReply(XmlSerializer xs) throws Exception {
        startTag(xs, "button");
        addAttribute(xs, "text", mText);
        addAttribute(xs, "align", NcpMakeTool.getAlignment(mAlign));
        addAttribute(xs, "index", mIndex);
        addAttribute(xs, "selected", mSelected);
        addAttribute(xs, "order", mOrder);
        endTag(xs, "button");
    }
}
