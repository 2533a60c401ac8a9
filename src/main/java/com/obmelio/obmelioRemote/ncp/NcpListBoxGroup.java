/*
 * Titled group of NcpListBox entries. MULTI_SELECTION lets the entries toggle independently, and
 * any other type keeps one entry selected at a time. The reply is a listboxgroup element holding
 * only its entries' replies.
 */
package com.obmelio.obmelioRemote.ncp;

import org.xmlpull.v1.XmlSerializer;

public class NcpListBoxGroup extends PopupTitledElement {
    public static final int SINGLE_SELECTION = 0;
    public static final int MULTI_SELECTION = 1;

    private int mType;

    public NcpListBoxGroup(String uri, String title, int align, int type) {
        super(uri, title, align);
        mType = type;
    }

    public int type() {
        return mType;
    }

    @Override
    public void addChild(PopupElement child) {
        if (child instanceof NcpListBox)
            super.addChild(child);
    }

    @Override
    public void appendReply(XmlSerializer xs) throws Exception {
        startTag(xs, "listboxgroup");
        appendChildrenReply(xs);
        endTag(xs, "listboxgroup");
    }
}
