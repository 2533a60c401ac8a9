/*
 * Keeps only NcpTimerDrum and NcpYearRangeDrum children. Its reply is a drumgroup element holding
 * just the children's replies, without title or alignment attributes.
 */
package com.obmelio.obmelioRemote.ncp;

import org.xmlpull.v1.XmlSerializer;

public class NcpDrumGroup extends PopupTitledElement {
    public NcpDrumGroup(String uri, String title, int align) {
        super(uri, title, align);
    }

    @Override
    public void addChild(PopupElement child) {
        if (child instanceof NcpTimerDrum || child instanceof NcpYearRangeDrum)
            super.addChild(child);
    }

    @Override
    public void appendReply(XmlSerializer xs) throws Exception {
        startTag(xs, "drumgroup");
        appendChildrenReply(xs);
        endTag(xs, "drumgroup");
    }
}
