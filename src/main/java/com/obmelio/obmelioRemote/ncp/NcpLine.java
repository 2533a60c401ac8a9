/*
 * One line of label text. The newLine marker received in XML becomes a CRLF break for display and
 * is restored when the reply is written, so text without CRLFs of its own goes back as it came.
 */
package com.obmelio.obmelioRemote.ncp;

import org.xmlpull.v1.XmlSerializer;

public class NcpLine extends PopupElement {
    static final String newLine = " · ";
    private String mText;
    private int mAlign;
    private String mOrder;

    public String order() {
        return mOrder;
    }

    public NcpLine(String uri, String text, int align, String order) {
        super(uri);
        // text must be non-null, since replace is called on it.
        mText = text.replace(newLine, "\r\n");
        mAlign = align;
        mOrder = order;
    }

    public String text() {
        return mText;
    }

    public int align() {
        return mAlign;
    }

    @Override
    public void addChild(PopupElement child) {
    }

    @Override
    public void appendReply(XmlSerializer xs) throws Exception {
        startTag(xs, "line");
        addAttribute(xs, "text", mText.replace("\r\n", newLine));
        addAttribute(xs, "align", NcpMakeTool.getAlignment(mAlign));
        addAttribute(xs, "order", mOrder);
        endTag(xs, "line");
    }
}
