/*
 * Checks that MarqueeView takes its styled attributes and scrolls only text wider than its area,
 * and that IconResourceMap has icons for its ids. marquee() builds the view inside a live
 * activity. draw() renders it and returns the last text the shadow canvas recorded. waitForX()
 * repeats that render every 10 ms until x passes a test or time runs out. The icon test finds its
 * ids by reflection, so a newly declared id is covered without editing the test.
 */
package com.obmelio.obmelioRemote.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.IconResourceMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/**
 * Legacy graphics keeps the shadow canvas that records drawn text, which draw() depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WidgetsTest {

	private static MarqueeView marquee(final String text, final int width) {
		// These values are what the first test expects back: text size 18, Color.RED, and x values
		// that are multiples of the speed 7.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.marqueeTextSize, "18px")
				.addAttribute(R.attr.marqueeTextColor, "#FF0000").addAttribute(R.attr.marqueeSpeed, "7").build();
		// The view gets a real parent so the first test can remove it and check that a detached
		// view stops.
		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		MarqueeView view = new MarqueeView(activity, attrs);
		activity.setContentView(view);
		view.setText(text);
		view.setWidth(width);
		return view;
	}

	/** Draws the view and returns what it drew: the text's x, its size and its colour. */
	private static ShadowCanvas.TextHistoryEvent draw(final MarqueeView view) {
		// A fresh canvas on each call means its history holds only this render, and the last event
		// is the text drawn last.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		return shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1);
	}

	/**
	 * Truncates x to int before testing it, and returns false when the deadline passes first; the
	 * fitting-text test relies on that false.
	 */
	private static boolean waitForX(final MarqueeView view, final java.util.function.IntPredicate test, final long ms)
			throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (test.test((int) draw(view).x)) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	@Test
	public void marqueeTakesItsAttributesAndScrolls() throws Exception {
		MarqueeView view = marquee("A line far wider than its area", 10);
		ShadowCanvas.TextHistoryEvent drawn = draw(view);
		assertEquals(18f, drawn.paint.getTextSize(), 0f);
		assertEquals(Color.RED, drawn.paint.getColor());
		assertEquals(0f, drawn.x, 0f);
		view.startMarquee();
		Thread.sleep(5000);
		assertEquals("still during the pause", 0f, draw(view).x, 0f);
		// Next the text moves left in steps of 7, such as -7 or -14. With width 10 it later
		// reappears at an x from 1 to 10, then moves left again.
		assertTrue(waitForX(view, x -> x < 0 && x % 7 == 0, 3000));
		assertTrue("comes back from the right", waitForX(view, x -> x > 0 && x <= 10, 3000));
		assertTrue(waitForX(view, x -> x < 0, 1000));
		((ViewGroup) view.getParent()).removeView(view);
		// Once removed, the text is back at 0 and still at 0 200 ms later, so scrolling has
		// stopped rather than wrapped round.
		Thread.sleep(200);
		assertEquals("a discarded view stops", 0f, draw(view).x, 0f);
		Thread.sleep(200);
		assertEquals(0f, draw(view).x, 0f);
	}

	@Test
	public void marqueeTextThatFitsStaysStill() throws Exception {
		MarqueeView view = marquee("Short", 100);
		view.startMarquee();
		// Waits 7 s, past the 5 s pause; a timeout, which returns false, means x never left 0.
		assertTrue(!waitForX(view, x -> x != 0, 7000));
	}

	@Test
	public void iconsForEveryIdAndNoneForUnknown() throws Exception {
		for (Field field : IconResourceMap.class.getFields()) {
			// Only public static int fields count, and INVALID is left out. Each must have an
			// icon, a drawable that loads, and a selector icon.
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class && !field.getName().equals("INVALID")) {
				int id = field.getInt(null);
				assertNotEquals(field.getName(), -1, IconResourceMap.findIconById(id));
				assertNotNull(field.getName(), RuntimeEnvironment.getApplication().getDrawable(IconResourceMap.findIconById(id)));
				assertNotEquals(field.getName(), -1, IconResourceMap.findIconBySelectorId(id));
			}
		}
		assertEquals(R.drawable.ic_selector_game3, IconResourceMap.findIconById(IconResourceMap.GAME3));
		assertEquals(R.drawable.ic_selector_pc2, IconResourceMap.findIconById(IconResourceMap.PC2));
		// Some ids have an icon but no selector icon, and unknown ids give -1 from both lookups.
		assertEquals(R.drawable.ic_selector_aux3, IconResourceMap.findIconById(0x46));
		assertEquals(-1, IconResourceMap.findIconBySelectorId(0x46));
		assertEquals(-1, IconResourceMap.findIconById(0x17));
		assertEquals(-1, IconResourceMap.findIconBySelectorId(999));
	}
}
