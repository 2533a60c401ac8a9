/*
 * Hour and minute picker with an index, accepting no children and serialized as a timer_drum tag
 * carrying index, hour and minute.
 */
package com.obmelio.obmelioRemote.ncp;

import org.xmlpull.v1.XmlSerializer;

public class NcpTimerDrum extends PopupElement {

	private int mIndex;
	private int mHour;
	private int mMinute;

	public NcpTimerDrum(final String uri, final int index,
			final int hour, final int minute) {
		super(uri);

		mIndex = index;
		setHour(hour);
		setMinute(minute);
	}

	public int index() { return mIndex; }
	public int hour() { return mHour; }
	/**
	 * Clamps instead of rejecting: 25 becomes 23 and -3 becomes 0, and setMinute does the same
	 * within 0..59. The constructor goes through these setters, so parsed values are clamped too.
	 */
	public void setHour(final int hour) {
		int minHour = (hour < 0) ? 0 : hour;
		mHour = (minHour > 23) ? 23 : minHour;
	}
	public int minute() { return mMinute; }
	public void setMinute(final int minute) {
		int minMinute = (minute < 0) ? 0 : minute;
		mMinute = (minMinute > 59) ? 59 : minMinute;
	}

	//
	// Children
	//

	@Override
	public void addChild(final PopupElement child) {
		// No children
	}

	//
	// Serializer
	//

	@Override
	public void appendReply(final XmlSerializer xs) throws Exception {
		startTag(xs, "timer_drum");
		addAttribute(xs, "index", mIndex);
		addAttribute(xs, "hour", mHour);
		addAttribute(xs, "minute", mMinute);
		endTag(xs, "timer_drum");
	}
}
