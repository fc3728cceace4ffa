/*
 * Lays out a TagView at a fixed width of 150 pixels, with tags whose names are far too long for
 * one row, and checks where each child lands. Each test builds the tag list and calls setTag with
 * true. It then measures with unspecified height and lays out at the measured height. The cases
 * are a too-wide tag with a count, a too-wide tag after a short one, and a too-wide tag at the end
 * of a long list, whose bottom must set the view's height.
 */
package com.belriza.kpn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.UserInfoTag;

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
public class TagViewTest {
	/** A page narrower than a tag's 200dp text, as in a narrow window. */
	private static final int WIDTH = 150;

	private TagView view;
	private String longName;

	@Before
	public void setUp() {
		view = new TagView(RuntimeEnvironment.getApplication());
		StringBuilder name = new StringBuilder();
		// A thousand wide characters make a name that cannot fit in WIDTH at any usual text size.
		for (int i = 0; i < 1000; i++) {
			name.append("长");
		}
		longName = name.toString();
	}

	private static UserInfoTag tag(String name, int count) {
		UserInfoTag tag = new UserInfoTag();
		tag.tagName = name;
		tag.isOpen = UserInfoTag.OPEN;
		tag.accumulateCount = count;
		return tag;
	}

	private void layout(List<UserInfoTag> tags) {
		view.setTag(tags, true);
		// Unspecified height lets the view report the height its rows need, which the last test
		// compares with the last child.
		view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, WIDTH, view.getMeasuredHeight());
	}

	@Test
	public void tooWideTagWithCountFitsWithItsCount() {
		List<UserInfoTag> tags = new ArrayList<UserInfoTag>();
		tags.add(tag(longName, 3));
		layout(tags);
		View wide = view.getChildAt(0);
		assertEquals(0, wide.getLeft());
		// The wide tag is held to exactly one row, from 0 to WIDTH, and does not spill past the
		// right edge.
		assertEquals(WIDTH, wide.getRight());
		TextView count = (TextView) wide.findViewById(R.id.count);
		// The count view still gets a positive width inside the row, so the name gives up space
		// for it.
		assertTrue(count.getWidth() > 0 && count.getRight() <= WIDTH);
	}

	@Test
	public void tooWideTagAfterOthersTakesARowOfItsOwn() {
		List<UserInfoTag> tags = new ArrayList<UserInfoTag>();
		tags.add(tag("短", 0));
		tags.add(tag(longName, 0));
		layout(tags);
		View first = view.getChildAt(0), wide = view.getChildAt(1), add = view.getChildAt(2);
		assertEquals(0, wide.getLeft());
		assertTrue(wide.getTop() >= first.getBottom());
		// the add item follows on the next row, from its start
		assertEquals(0, add.getLeft());
		assertTrue(add.getTop() >= wide.getBottom());
		assertTrue(view.getMeasuredHeight() >= add.getBottom());
	}

	@Test
	public void lastTagTooWideStillCountsInTheHeight() {
		List<UserInfoTag> tags = new ArrayList<UserInfoTag>();
		for (int i = 0; i < 19; i++) {
			// Nineteen short tags come before the long one, so the long tag is child 19, the
			// twentieth and bottom-most.
			tags.add(tag("标签" + i, 0));
		}
		tags.add(tag(longName, 0));
		layout(tags);
		assertEquals(20, view.getChildCount());
		View last = view.getChildAt(19);
		assertTrue(last.getBottom() > 0);
		// The measured height equals the last child's bottom, so the too-wide last row is counted
		// in the height.
		assertEquals(last.getBottom(), view.getMeasuredHeight());
	}
}
