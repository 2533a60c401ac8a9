/*
 * Titled container that keeps only NcpButton children and silently drops any others. Its reply
 * writes the title, alignment name and total, then each button's own reply, inside a buttongroup
 * element.
 */
package com.obmelio.obmelioRemote.ncp;

import org.xmlpull.v1.XmlSerializer;

public class NcpButtonGroup extends PopupTitledElement {
    private String mTotal;

    public String total() {
        return mTotal;
    }

    public NcpButtonGroup(String uri, String title, int align, String total) {
        super(uri, title, align);
        mTotal = total;
    }

    @Override
    public void addChild(PopupElement child) {
        if (child instanceof NcpButton)
            super.addChild(child);
    }

    @Override
    public void appendReply(XmlSerializer xs) throws Exception {
        startTag(xs, "buttongroup");
        addAttribute(xs, "title", mTitle);
        addAttribute(xs, "align", NcpMakeTool.getAlignment(mAlign));
        addAttribute(xs, "total", mTotal);
        appendChildrenReply(xs);
        endTag(xs, "buttongroup");
    }
}
