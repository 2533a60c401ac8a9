/*
 * Year range selector holding allowed bounds, a step and a chosen begin and end year, serialized
 * as a yearrange_drum tag with index, begin and end. The constructor and both setters keep
 * rangeMin <= begin <= end <= rangeMax. Only the setters snap a year onto the step grid; the
 * constructor keeps begin and end as given once they are inside the range.
 */
package com.obmelio.obmelioRemote.ncp;

import org.xmlpull.v1.XmlSerializer;

public class NcpYearRangeDrum extends PopupElement {

	private int mIndex;
	private int mRangeMin;
	private int mRangeMax;
	private int mRangeStep;
	private int mBegin;
	private int mEnd;

	public NcpYearRangeDrum(final String uri, final int index,
			final int minYear, final int maxYear,
			final int step, final int beginYear, final int endYear) {
		super(uri);

		// Out-of-range inputs are replaced, not clamped: a minYear of 10000 becomes 0, a step of 0
		// or 101 becomes 1, and when max is below min, min drops to 0, so 2000..1990 becomes
		// 0..1990.
		int rangeMin = (minYear < 0 || 9999 < minYear) ? 0 : minYear;
		int rangeMax = (maxYear < 0 || 9999 < maxYear) ? 9999 : maxYear;
		int rangeStep = (step < 1 || 100 < step) ? 1 : step;
		if (rangeMax < rangeMin) { rangeMin = 0; }
		int begin = (beginYear < rangeMin) ? rangeMin : beginYear;
		begin = (begin > rangeMax) ? rangeMax : begin;
		// end is raised to at least begin, then capped at rangeMax. For example, begin 1990
		// and end 1980 give end 1990.
		int end = (begin > endYear) ? begin : endYear;
		end = (end > rangeMax) ? rangeMax : end;

		mIndex = index;
		mRangeMin = rangeMin;
		mRangeMax = rangeMax;
		mRangeStep = rangeStep;
		mBegin = begin;
		mEnd = end;
	}

	public int index() { return mIndex; }

	public int rangeMin() { return mRangeMin; }
	public int rangeMax() { return mRangeMax; }
	public int rangeStep() { return mRangeStep; }

	public int begin() { return mBegin; }
	public boolean setBegin(final int year) {
		int begin = (year < mRangeMin) ? mRangeMin : year;
		begin = (begin > mRangeMax) ? mRangeMax : begin;
		// Snaps down onto the step grid counted from mRangeMin, which relies on the constructor's
		// step of at least 1: with min 1990 and step 5, year 2003 gives 1990 + 13 / 5 * 5 = 2000.
		begin = mRangeMin + (begin - mRangeMin) / mRangeStep * mRangeStep;
		mBegin = begin;

		// A true result tells the caller that end was raised to the new begin as well.
		boolean adjustEnd = false;
		if (mEnd < mBegin) {
			mEnd = mBegin;
			adjustEnd = true;
		}
		return adjustEnd;
	}

	public int end() { return mEnd; }
	public boolean setEnd(final int year) {
		int end = (year < mRangeMin) ? mRangeMin : year;
		end = (end > mRangeMax) ? mRangeMax : end;
		end = mRangeMin + (end - mRangeMin) / mRangeStep * mRangeStep;
		mEnd = end;

		boolean adjustBegin = false;
		// Mirror of setBegin: an end below begin pulls begin down to it and returns true.
		if (mBegin > mEnd) {
			mBegin = mEnd;
			adjustBegin = true;
		}
		return adjustBegin;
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
		startTag(xs, "yearrange_drum");
		addAttribute(xs, "index", mIndex);
		addAttribute(xs, "begin", mBegin);
		addAttribute(xs, "end", mEnd);
		endTag(xs, "yearrange_drum");
	}

}
