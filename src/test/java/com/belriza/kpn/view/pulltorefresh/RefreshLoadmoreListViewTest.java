/*
 * Exercises RefreshLoadmoreListView in a Robolectric activity with 50 string items. It covers
 * load-more at the end of the list, the shift of positions by the pull header row, and pull-down
 * refresh. The two listeners only count their calls, and each check reads the counts after another
 * layout, since the list reports its scroll position on layout. Load-more should fire once per
 * page: it waits for onLoadMoreComplete before firing again and does not fire while setCanLoadMore
 * is false.
 */
package com.belriza.kpn.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshLoadmoreListViewTest {
	private Activity activity;
	private RefreshLoadmoreListView listView;
	/**
	 * A fresh count for each test, as JUnit makes a new instance of the class per test method.
	 */
	private int loadMoreCount;
	private int refreshCount;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new RefreshLoadmoreListView(activity);
		activity.setContentView(listView);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 50; i++) {
			items.add("item" + i);
		}
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		listView.setOnLoadMoreListener(new RefreshLoadmoreListView.OnLoadMoreListener<ListView>() {
			@Override
			public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
				loadMoreCount++;
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshCount++;
			}
		});
		layout();
	}

	/** 一次布局（列表每次布局都会报告滚动位置） */
	private void layout() {
		// requestLayout on the inner list makes it lay out its rows again, so a fresh position
		// report follows the layout below.
		listView.getRefreshableView().requestLayout();
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
	}

	private void scrollToEnd() {
		ListView lv = listView.getRefreshableView();
		// 最后一条数据（其后是不可选的“正在加载”行）
		lv.setSelection(lv.getCount() - 2);
		layout();
	}

	@Test
	public void loadMoreFiresOnceAtEndWhileMoreCanLoad() {
		listView.setCanLoadMore(true);
		// Still at the top, where position 0 is the header row, so nothing fires.
		layout();
		assertEquals("not at the end yet", 0, loadMoreCount);

		scrollToEnd();
		assertEquals(1, loadMoreCount);
		// 这一页还没回来时不再触发
		layout();
		assertEquals(1, loadMoreCount);

		// 这一页回来了，还在底部且还有更多：再加载下一页
		listView.onLoadMoreComplete();
		scrollToEnd();
		assertEquals(2, loadMoreCount);
	}

	@Test
	public void noLoadMoreWhenNothingMoreToLoad() {
		listView.setCanLoadMore(false);
		scrollToEnd();
		assertEquals(0, loadMoreCount);

		listView.setCanLoadMore(true);
		listView.onLoadMoreComplete();
		scrollToEnd();
		// After this completion the list could fire again, but canLoadMore is turned off first, so
		// the next scroll adds nothing.
		listView.onLoadMoreComplete();
		listView.setCanLoadMore(false);
		scrollToEnd();
		assertEquals(1, loadMoreCount);
	}

	@Test
	public void headerRowShiftsPositionsByOne() {
		ListView lv = listView.getRefreshableView();
		// Position 0 is the pull header row, so item0 sits at position 1 and item49 at 50.
		assertEquals("item0", lv.getItemAtPosition(1));
		assertEquals("item49", lv.getItemAtPosition(50));

		// 调用者再加的 header 排在下拉头部之后，数据从位置 2 开始
		RefreshLoadmoreListView withHeader = new RefreshLoadmoreListView(activity);
		withHeader.getRefreshableView().addHeaderView(new TextView(activity));
		List<String> items = new ArrayList<String>();
		items.add("only");
		withHeader.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		assertEquals("only", withHeader.getRefreshableView().getItemAtPosition(2));
	}

	private void pull(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps from fromY to toY; for 20 to 400 each step moves 38 pixels, and the
			// view is laid out after each move.
			float y = fromY + (toY - fromY) * i / 10;
			listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
			layout();
		}
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
		layout();
	}

	@Test
	public void pullingDownAtTopRefreshesUnlessDisabled() {
		pull(20, 400);
		assertEquals(1, refreshCount);
		assertTrue(listView.isRefreshing());
		listView.onRefreshComplete();
		assertFalse(listView.isRefreshing());

		// 拉得太短不刷新
		pull(20, 60);
		// pull(20, 60) moves only 40 pixels, too short to start a refresh, so the count stays at
		// one.
		assertEquals(1, refreshCount);

		// With Mode.DISABLED, the same 380 pixel pull that refreshed before does nothing.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		pull(20, 400);
		assertEquals(1, refreshCount);
	}
}
