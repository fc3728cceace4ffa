package com.belriza.kpn.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belriza.kpn.AppTestCase;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.HomeFragment;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.invest.ConsultActivity;
import com.belriza.kpn.activity.invest.InvestActivity;
import com.belriza.kpn.activity.invest.InvestDetailActivity;
import com.belriza.kpn.activity.invest.InvestListActivity;
import com.belriza.kpn.activity.invest.InvestUserListActivity;
import com.belriza.kpn.activity.invest.PayHistoryListActivity;
import com.belriza.kpn.activity.invest.PraiseUserListActivity;
import com.belriza.kpn.server.StubServers;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreGridView;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The investing jobs against the server stand-in: the invest tab's list, a loan's detail, investing in it.
 */
public class InvestJobsTest extends AppTestCase {

	/**
	 * Owns the loans.
	 */
	private static final String BORROWER = "13900000001";
	/**
	 * Bids on loans before the signed-in user looks at them.
	 */
	private static final String OTHER = "13900000002";
	/**
	 * The user the tests sign in as.
	 */
	private static final String ME = "13800000001";

	/**
	 * Twelve loans fill a first page of 10, newest first, so the last one added heads the list. A
	 * pull then brings a new loan to the top and keeps 10 rows.
	 */
	@Test
	public void investTabListsRefreshesAndLoadsNextPage() throws Exception {
		StubServers.addUser(BORROWER, "pass1234");
		for (int i = 1; i <= 12; i++) {
			StubServers.addLoan(BORROWER, "借款" + i, 10000, 0.01, 6);
		}
		NewMainActivity main = start(NewMainActivity.class);
		click(main, R.id.invest);
		final RefreshLoadmoreListView list = (RefreshLoadmoreListView) main.getSupportFragmentManager().findFragmentByTag("invest").getView()
				.findViewById(R.id.listview);
		waitForRows(list, 10);
		assertEquals("借款12", title(list, 0));

		// After the pull the list starts again from the first page: the thirteenth loan on top,
		// still 10 rows.
		StubServers.addLoan(BORROWER, "借款13", 10000, 0.01, 6);
		pull(list);
		waitUntil("refreshed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "借款13".equals(title(list, 0));
			}
		});
		assertEquals(10, rows(list));

		// With 13 loans the next page holds the last 3, so the list ends at 13 rows, with the
		// oldest loan at row 12.
		failRefreshAndNextPageThenLoadIt(list, 13);
		assertEquals("借款1", title(list, 12));
	}

	/**
	 * The same failed refresh, failed next page and reload run on the invest list screen and on
	 * the home page's loan list.
	 */
	@Test
	public void investListScreenAndHomeInvestPageEndFailedPagesAndLoadThemAgain() throws Exception {
		StubServers.addUser(BORROWER, "pass1234");
		for (int i = 1; i <= 12; i++) {
			StubServers.addLoan(BORROWER, "借款" + i, 10000, 0.01, 6);
		}
		InvestListActivity screen = start(InvestListActivity.class);
		RefreshLoadmoreListView list = (RefreshLoadmoreListView) screen.findViewById(R.id.listview);
		waitForRows(list, 10);
		failRefreshAndNextPageThenLoadIt(list, 12);

		NewMainActivity main = start(NewMainActivity.class);
		// The home fragment is added by hand over the main screen's content. settle(0) idles the
		// looper so the commit runs and the view exists before the pager is turned to page 1 and
		// its list is looked up.
		HomeFragment home = new HomeFragment();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "home").commit();
		settle(0);
		((ViewPager) home.getView().findViewById(R.id.home_viewpager)).setCurrentItem(1);
		list = (RefreshLoadmoreListView) home.getView().findViewById(R.id.listview);
		waitForRows(list, 10);
		failRefreshAndNextPageThenLoadIt(list, 12);
	}

	/**
	 * A loan list showing its first page: a failed refresh and a failed next page each end the list's spinner, and the
	 * next page is then asked for again and shown, up to the given number of rows.
	 */
	private static void failRefreshAndNextPageThenLoadIt(RefreshLoadmoreListView list, int total) throws Exception {
		StubServers.failNext("/loan/list");
		ShadowToast.reset();
		pull(list);
		waitForToast("服务器繁忙，请稍后再试");
		StubServers.failNext("/loan/list");
		ShadowToast.reset();
		scrollToEnd(list);
		waitForToast("服务器繁忙，请稍后再试");
		// Neither failure changed the first page's 10 rows.
		assertEquals(10, rows(list));

		// Back at the top and then at the end again, the list asks once more for the page it
		// failed to get.
		list.getRefreshableView().setSelection(0);
		scrollToEnd(list);
		waitForRows(list, total);
	}

	/**
	 * A bidding loan's detail shows the remaining amount, investor count and progress. The test
	 * then turns praise on and off, opens the investors list, sends a comment, and checks a fresh
	 * remaining amount on return.
	 */
	@Test
	public void loanDetailShowsPanelsPraiseInvestorsAndTakesAComment() throws Exception {
		StubServers.addUser(BORROWER, "pass1234");
		StubServers.addUser(OTHER, "pass1234");
		// OTHER will bid 1000 of 10000: 9000 remains, one investor, 10 percent.
		StubServers.setBalance(OTHER, 5000, 0);
		String loan = StubServers.addLoan(BORROWER, "助学借款", 10000, 0.01, 6);
		StubServers.bid(OTHER, loan, 1000);
		signIn(ME, "pass1234");
		skipLockSetup();
		// The controller is kept to pause and resume this screen at the end.
		ActivityController<InvestDetailActivity> screen = openLoanScreen("助学借款");
		InvestDetailActivity detail = screen.get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bidding_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.paying_layout).getVisibility());
		assertEquals("还差 9000.00 元", text(detail, R.id.remain));
		assertEquals("1", text(detail, R.id.invest_user_number));
		assertEquals("10%", text(detail, R.id.progress_number));

		// praise on: the count and the avatar row grow, and the server keeps it
		click(detail, R.id.support_layout);
		// The count follows the server's reply, so it is polled for; the first praise adds one
		// avatar.
		waitForText(detail, R.id.support_text, "1");
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.user_avatar_layout)).getChildCount());
		// A freshly opened detail reads the praise back from the server.
		InvestDetailActivity again = openLoan("助学借款");
		assertEquals("1", text(again, R.id.support_text));
		LinearLayout avatars = (LinearLayout) again.findViewById(R.id.user_avatar_layout);
		avatars.getChildAt(0).performClick();
		PraiseUserListActivity praisers = follow(again, PraiseUserListActivity.class);
		final RefreshLoadmoreGridView grid = (RefreshLoadmoreGridView) praisers.findViewById(R.id.gridview);
		// The grid's adapter has no pull header, so its count is the number of praisers.
		waitUntil("praise list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getRefreshableView().getAdapter().getCount() == 1;
			}
		});
		assertEquals(ME, ((TextView) grid.getRefreshableView().getAdapter().getView(0, null, grid.getRefreshableView())
				.findViewById(R.id.user_name)).getText().toString());
		// praise off
		click(again, R.id.support_layout);
		// Praise off on the second screen drops the count to 0 and empties its avatar row. A third
		// opening shows 0 from the server.
		waitForText(again, R.id.support_text, "0");
		assertEquals(0, avatars.getChildCount());
		assertEquals("0", text(openLoan("助学借款"), R.id.support_text));

		// the investors
		click(detail, R.id.invest_user_layout);
		// The first detail screen is still live and opens the investors list.
		InvestUserListActivity investors = follow(detail, InvestUserListActivity.class);
		RefreshLoadmoreListView list = (RefreshLoadmoreListView) investors.findViewById(R.id.listview);
		waitForRows(list, 1);
		// Adapter position 1 is the first investor, after the pull header, and the amount is shown
		// with two decimals.
		View row = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
		assertEquals(OTHER, ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		assertEquals("1000.00", ((TextView) row.findViewById(R.id.amount)).getText().toString());

		// a comment: an empty one is refused, a written one is shown and kept by the server
		click(detail, R.id.comment_layout);
		ConsultActivity consult = follow(detail, ConsultActivity.class);
		// An empty comment is refused on the screen before any request.
		click(consult, R.id.send);
		assertEquals(consult.getString(R.string.consult_empty_toast), toast());
		type(consult, R.id.edittext, "毕业后做什么工作？");
		click(consult, R.id.send);
		final ListView comments = (ListView) consult.findViewById(R.id.listview);
		// The comments list is a plain ListView with no header, so one entry means the sent
		// comment is shown.
		waitUntil("comment shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return comments.getAdapter().getCount() == 1;
			}
		});
		// Reopened, the loan's comments come from the server: one entry, and the empty view
		// hidden.
		again = openLoan("助学借款");
		click(again, R.id.comment_layout);
		consult = follow(again, ConsultActivity.class);
		assertEquals(1, ((ListView) consult.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(View.GONE, consult.findViewById(R.id.comment_empty_view).getVisibility());

		// back on the first page from another screen, it shows the server's remaining amount, not the list's
		StubServers.bid(OTHER, loan, 500);
		// After a further 500, 10000 − 1000 − 500 = 8500 remains, which only a new detail request
		// can show; pause and resume make the screen ask again.
		screen.pause().resume();
		waitForText(detail, R.id.remain, "还差 8500.00 元");
	}

	/**
	 * Six praisers: five added users and ME. Taking ME's praise away leaves 5, and the avatar row
	 * keeps its five.
	 */
	@Test
	public void praiseCancelledBeyondTheFiveShownAvatarsLeavesThemShown() throws Exception {
		StubServers.addUser(BORROWER, "pass1234");
		String loan = StubServers.addLoan(BORROWER, "助学借款", 10000, 0.01, 6);
		for (int i = 1; i <= 5; i++) {
			// Mobiles 13700000001 to 13700000005.
			StubServers.addUser("1370000000" + i, "pass1234");
			StubServers.praise("1370000000" + i, loan);
		}
		signIn(ME, "pass1234");
		skipLockSetup();
		StubServers.praise(ME, loan);
		InvestDetailActivity detail = openLoan("助学借款");
		assertEquals("6", text(detail, R.id.support_text));
		click(detail, R.id.support_layout);
		waitForText(detail, R.id.support_text, "5");
		assertEquals(5, ((LinearLayout) detail.findViewById(R.id.user_avatar_layout)).getChildCount());
	}

	/**
	 * With the detail request failed, the invest button starts nothing, while chat still opens an
	 * empty comments screen.
	 */
	@Test
	public void chatAndInvestTappedBeforeTheDetailArrives() throws Exception {
		StubServers.addUser(BORROWER, "pass1234");
		String loan = StubServers.addLoan(BORROWER, "助学借款", 10000, 0.01, 6);
		signIn(ME, "pass1234");
		skipLockSetup();
		StubServers.failNext("/loan/detail");
		InvestDetailActivity detail = start(InvestDetailActivity.class,
				new Intent(app, InvestDetailActivity.class).putExtra("contractNumber", loan));
		waitForToast("服务器繁忙，请稍后再试");
		click(detail, R.id.bottom_button);
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		click(detail, R.id.chat);
		ConsultActivity consult = follow(detail, ConsultActivity.class);
		assertEquals(View.VISIBLE, consult.findViewById(R.id.comment_empty_view).getVisibility());
	}

	/**
	 * A fully bid loan that has been lent shows the repaying panel, a disabled bottom button and a
	 * six-row schedule.
	 */
	@Test
	public void repayingLoanShowsItsPanelAndRepaymentSchedule() throws Exception {
		StubServers.addUser(BORROWER, "pass1234");
		StubServers.addUser(OTHER, "pass1234");
		StubServers.setBalance(OTHER, 5000, 0);
		String loan = StubServers.addLoan(BORROWER, "创业借款", 3000, 0.01, 6);
		// 3000 of 3000 is bid, so the loan is full before lend is called.
		StubServers.bid(OTHER, loan, 3000);
		StubServers.lend(loan);
		InvestDetailActivity detail = openLoan("创业借款");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.paying_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.bidding_layout).getVisibility());
		assertEquals("100%", text(detail, R.id.paying_progress_number));
		assertEquals("还款中", text(detail, R.id.bottom_button));
		assertFalse(detail.findViewById(R.id.bottom_button).isEnabled());

		click(detail, R.id.look);
		PayHistoryListActivity schedule = follow(detail, PayHistoryListActivity.class);
		RefreshLoadmoreListView list = (RefreshLoadmoreListView) schedule.findViewById(R.id.listview);
		// One schedule row for each of the 6 periods given to addLoan.
		waitForRows(list, 6);
		// the header row comes after the pull header
		View first = list.getRefreshableView().getAdapter().getView(2, null, list.getRefreshableView());
		// 517.65 matches the equal payment 3000 × 0.01 × 1.01^6 / (1.01^6 − 1).
		assertEquals("517.65", ((TextView) first.findViewById(R.id.amount)).getText().toString());
	}

	/**
	 * The invest form refuses empty, over-balance, malformed and over-limit amounts. A right
	 * amount opens the gateway page without moving money. The unpaid tender is then offered first
	 * on another loan, also after logging in from a logged-out tap.
	 */
	@Test
	public void investRefusesWrongAmountsAndARightOneReachesTheGatewayUnpaid() throws Exception {
		StubServers.addUser(BORROWER, "pass1234");
		StubServers.addUser(OTHER, "pass1234");
		StubServers.setBalance(OTHER, 5000, 0);
		String loan = StubServers.addLoan(BORROWER, "装修借款", 3000, 0.01, 6);
		// OTHER bids 2400 of 3000, leaving 600 to invest.
		StubServers.bid(OTHER, loan, 2400);
		StubServers.addUser(ME, "pass1234");
		// ME is added and set up before the login, so logIn is used rather than signIn, which
		// would add the user again.
		StubServers.setUser(ME, "userState", 2);
		StubServers.setBalance(ME, 1000, 0);
		logIn(ME, "pass1234");
		skipLockSetup();
		InvestDetailActivity detail = openLoan("装修借款");
		assertEquals("我要投资", text(detail, R.id.bottom_button));
		click(detail, R.id.bottom_button);
		InvestActivity invest = follow(detail, InvestActivity.class);
		// The form shows the 600.00 left on the loan.
		assertEquals(invest.getString(R.string.invest_can_invest_amount, "600.00"), text(invest, R.id.can_invest_amount));

		click(invest, R.id.submit);
		assertEquals("投资金额不能为空", toast());
		// 1100 is over ME's balance of 1000.
		type(invest, R.id.edittext, "1100");
		click(invest, R.id.submit);
		assertEquals("余额不足，请充值", toast());
		// 250, a lone dot and 0 are refused through the field's label, not a toast.
		type(invest, R.id.edittext, "250");
		click(invest, R.id.submit);
		assertEquals(View.VISIBLE, invest.findViewById(R.id.edittext_label).getVisibility());
		type(invest, R.id.edittext, ".");
		click(invest, R.id.submit);
		assertEquals(View.VISIBLE, invest.findViewById(R.id.edittext_label).getVisibility());
		type(invest, R.id.edittext, "0");
		click(invest, R.id.submit);
		assertEquals(View.VISIBLE, invest.findViewById(R.id.edittext_label).getVisibility());
		// 700 is within the balance but over the 600 left on the loan.
		type(invest, R.id.edittext, "700");
		click(invest, R.id.submit);
		assertEquals("最多可投资600元", toast());
		assertEquals(null, shadowOf(invest).getNextStartedActivity());

		// 300 passes every check: the form finishes and opens a web page carrying the gateway form
		// for 300.00.
		type(invest, R.id.edittext, "300");
		click(invest, R.id.submit);
		final InvestActivity form = invest;
		waitUntil("gateway page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		});
		Intent page = shadowOf(invest).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		String html = page.getStringExtra("web_content");
		assertTrue(html, html.contains("InitiativeTender") && html.contains("300.00"));
		// unpaid: the money and the loan stay as they were
		assertEquals(1000.0, ((Number) StubServers.getUser(ME, "availableBalance")).doubleValue(), 0);
		assertEquals("还差 600.00 元", text(openLoan("装修借款"), R.id.remain));

		// another loan: the unpaid tender is offered first, its amount fixed
		StubServers.addLoan(BORROWER, "旅游借款", 5000, 0.01, 6);
		InvestDetailActivity other = openLoan("旅游借款");
		click(other, R.id.bottom_button);
		// The dialog names the unpaid 300.00, and ok opens the pay form for the first loan.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().contains("300.00"));
		dialog.findViewById(R.id.dialog_ok).performClick();
		waitUntil("pay form", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(other).peekNextStartedActivity() != null;
			}
		});
		invest = follow(other, InvestActivity.class);
		assertEquals("装修借款", text(invest, R.id.invest_title));
		// The amount is fixed at the unpaid 300, and the field cannot be changed.
		assertEquals("300", text(invest, R.id.edittext));
		assertFalse(invest.findViewById(R.id.edittext).isEnabled());
		assertEquals("立即支付", text(invest, R.id.submit));

		// logged out, a tap on invest logs in first; then the unpaid tender is offered as well
		app.logout();
		// a pattern is set, so the login ends without offering one
		app.preference.saveLock(ME, "1235");
		// Kept as a controller so the screen can be paused while the login screen is in front and
		// resumed after.
		ActivityController<InvestDetailActivity> screen = openLoanScreen("旅游借款");
		final InvestDetailActivity loggedOut = screen.get();
		click(loggedOut, R.id.bottom_button);
		screen.pause();
		// Logs in on the login screen this tap started for a result, and hands the result back.
		logInFrom(loggedOut, ME, "pass1234");
		skipLockSetup();
		screen.resume();
		// The dialog captured earlier stays the latest until the screen offers the unpaid tender
		// again.
		waitUntil("unpaid tender offered", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != dialog;
			}
		});
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString().contains("300.00"));
		// Only the dialog is shown; no screen is started.
		assertEquals(null, shadowOf(loggedOut).getNextStartedActivity());
	}

	// ---- screens

	/** Opens a loan from the invest tab of the main screen, as a screen the test can leave and return to. */
	private ActivityController<InvestDetailActivity> openLoanScreen(String title) throws Exception {
		NewMainActivity main = start(NewMainActivity.class);
		click(main, R.id.invest);
		RefreshLoadmoreListView list = (RefreshLoadmoreListView) main.getSupportFragmentManager().findFragmentByTag("invest").getView()
				.findViewById(R.id.listview);
		// The loan list fills from the server, so the wait ends once rows are there.
		waitUntil("loan list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) > 0;
			}
		});
		ListView lv = list.getRefreshableView();
		// position is the adapter position, one past the row index because of the pull header, and
		// the search goes on until a row shows the title.
		int position = 1;
		while (!title.equals(title(list, position - 1))) {
			position++;
		}
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		// its extras are strings, the same in a parcelled copy
		ActivityController<InvestDetailActivity> screen = Robolectric.buildActivity(InvestDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// The detail fills in from the server, so its title is polled for.
		waitForText(screen.get(), R.id.invest_title, title);
		return screen;
	}

	/** Opens a loan from the invest tab of the main screen. */
	private InvestDetailActivity openLoan(String title) throws Exception {
		return openLoanScreen(title).get();
	}

	/** Leaves undone the lock pattern setup that the login offers. */
	private void skipLockSetup() {
		// Drops every start queued on the application, so the lock setup the login asked for is
		// never opened.
		shadowOf(app).clearNextStartedActivities();
	}

	static void waitForToast(final String expected) throws Exception {
		waitUntil(expected, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(toast());
			}
		});
	}

	static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
		waitUntil(expected, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(text(activity, id));
			}
		});
	}

	// ---- lists

	static int rows(RefreshLoadmoreListView list) {
		// Counts through the wrapped adapter, so the pull header and any footer are left out.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Waits for exactly n rows; any other count keeps it waiting until the timeout.
	 */
	static void waitForRows(final RefreshLoadmoreListView list, final int n) throws Exception {
		waitUntil(n + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	/** The title shown in row i (the list's position 0 is the pull header). */
	static String title(RefreshLoadmoreListView list, int i) {
		ListView lv = list.getRefreshableView();
		// Row i sits at adapter position i + 1.
		View row = lv.getAdapter().getView(i + 1, null, lv);
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	/** Pulls the list down from its top, as a finger would. */
	static void pull(RefreshLoadmoreListView list) {
		// Presses at y 20, moves ten times by 38 px to y 400 and lifts there, idling after each
		// move so the view follows the finger.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 20 + 38 * i, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls to the last row, where the list asks for the next page. */
	static void scrollToEnd(RefreshLoadmoreListView list) {
		ListView lv = list.getRefreshableView();
		// getCount includes the pull header and any footer. With 10 rows, the header and one
		// footer it is 12, and position 10 is the tenth row.
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
