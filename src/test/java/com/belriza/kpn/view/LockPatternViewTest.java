/*
 * Draws patterns on a 300 by 300 LockPatternView with synthetic touch events and compares the
 * strings patternToString makes of the detected cells. The listener keeps every detected string
 * and a copy of the last cell list, so each draw returns the latest result; clearPattern runs
 * between draws. The string must depend only on the cells and their order. A passed-over middle
 * cell must be added, and a cell already chosen must not be added twice.
 */
package com.belriza.kpn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockPatternViewTest {
	private LockPatternView view;
	/**
	 * One entry per onPatternDetected call; draw returns the last one.
	 */
	private final List<String> detected = new ArrayList<String>();
	private final List<LockPatternView.Cell> lastPattern = new ArrayList<LockPatternView.Cell>();

	@Before
	public void setUp() {
		view = new LockPatternView(RuntimeEnvironment.getApplication());
		// 300x300：九个点的中心在 50/150/250
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		view.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				detected.add(LockPatternView.patternToString(pattern));
				lastPattern.clear();
				// Copies the cells into a list the test owns, so they can be counted after the
				// draw.
				lastPattern.addAll(pattern);
			}
		});
	}

	/** 按下第一个点，依次移到其余点后抬起 */
	private String draw(float... xy) {
		// All events share one down time, and event times grow with the index so they stay in
		// order.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		// Each pair after the first is a move; the up event repeats the last point.
		for (int i = 2; i < xy.length; i += 2) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		}
		int last = xy.length - 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
		// Precondition: the up event produced a detection, or this list is empty and get throws.
		return detected.get(detected.size() - 1);
	}

	@Test
	public void samePatternGivesSameStringAndDifferentPatternsDiffer() {
		// 上边一行再到右中：点 1-2-3-6
		String first = draw(50, 50, 150, 50, 250, 50, 250, 150);
		// 同一图案，手指经过的坐标不同（点内偏一点、中途停在两点之间）
		view.clearPattern();
		String again = draw(45, 55, 100, 50, 155, 48, 200, 52, 248, 50, 250, 155);
		assertEquals(first, again);
		assertEquals(first, LockPatternView.patternToString(lastPattern));

		// 顺序反过来是另一个图案
		view.clearPattern();
		String reversed = draw(250, 150, 250, 50, 150, 50, 50, 50);
		assertNotEquals(first, reversed);
		// 少一个点也是另一个图案
		view.clearPattern();
		String shorter = draw(50, 50, 150, 50, 250, 50);
		assertNotEquals(first, shorter);
		// Cells 1-2-3 start the pattern 1-2-3-6, and its string starts the longer string, so the
		// encoding follows the cells in order.
		assertTrue(first.startsWith(shorter));
	}

	@Test
	public void skippedMiddleCellIsCountedAndCellsAreNotRepeated() {
		// 从左上直接划到右上，经过的中间点也算进去
		String skipped = draw(50, 50, 250, 50);
		view.clearPattern();
		String full = draw(50, 50, 150, 50, 250, 50);
		assertEquals(full, skipped);
		// Three cells although the finger moved straight from 50,50 to 250,50: the middle cell at
		// 150,50 was added on the way.
		assertEquals(3, lastPattern.size());

		// 划回已选的点不再重复
		view.clearPattern();
		// Goes to cells 1 and 2, back over 1, then down to 4 at 50,150; cell 1 is not taken again,
		// so three cells 1-2-4 remain, which differ from 1-2-3.
		String back = draw(50, 50, 150, 50, 50, 50, 50, 150);
		assertEquals(3, lastPattern.size());
		assertNotEquals(full, back);
	}
}
