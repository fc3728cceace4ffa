/*
 * Drives the wallet tab's screens under Robolectric against the accounts, balances, cards, bills
 * and promotions held by StubServers. Each test seeds that state, signs in, taps views, and waits
 * on Callable conditions, because replies arrive asynchronously. It then checks toasts, list
 * counts, started intents and what StubServers recorded. Actions that go to the payment gateway
 * (opening an account, recharging, withdrawing, binding a card) are checked through assertGateway,
 * which reads the HTML handed to WebViewActivity. The static helpers at the bottom sign in through
 * the real login screen with ME and PASSWORD, so that user must exist in StubServers first.
 */
package com.belriza.kpn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.belriza.kpn.AppTestCase;
import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.user.NewCouponActivity;
import com.belriza.kpn.activity.user.NewWithdrawActivity;
import com.belriza.kpn.activity.user.OpenOtherPlatformActivity;
import com.belriza.kpn.activity.user.RechargeActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.activity.wallet.BillListActivity;
import com.belriza.kpn.server.StubServers;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The wallet tab's jobs against the server stand-in; the gateway stand-in completes nothing.
 */
public class WalletJobsTest extends AppTestCase {

	/**
	 * Mobile number typed on the login screen and the key for every StubServers call; PASSWORD
	 * must match what addUser stored for it.
	 */
	static final String ME = "13900000001";
	static final String PASSWORD = "pass1234";

	@Test
	public void balancesFromServerAndGatewayPagesChangeNothing() throws Exception {
		StubServers.addUser(ME, PASSWORD);
		// The first value is the available balance and the second the frozen one; the tab shows
		// both with two decimals, so 1234.5 becomes "1234.50" and 100 becomes "100.00".
		StubServers.setBalance(ME, 1234.5, 100);
		ActivityController<NewMainActivity> main = openTab(R.id.wallet);
		final View tab = tabView(main.get(), "wallet");
		waitForText(tab, R.id.available_amount, "1234.50");
		assertEquals("100.00", ((TextView) tab.findViewById(R.id.freeze_amount)).getText().toString());

		// no payment account yet: recharge leads to opening one
		tab.findViewById(R.id.charge).performClick();
		// With userState still 0, the charge button leads to the account-opening screen instead of
		// recharge.
		OpenOtherPlatformActivity open = follow(main.get(), OpenOtherPlatformActivity.class);
		click(open, R.id.open_now);
		// Opening an account carries no amount, so the gateway page shows "-", and the intent says
		// it was started from 7.
		assertGateway(open, 7, "UserRegister", "-");
		// The gateway page performed nothing, so the server-side state is still 0.
		assertEquals(0, StubServers.getUser(ME, "userState"));

		// The change is on the server only; resuming the main screen makes it fetch the user
		// again, and the poll waits until the app's user object reports the account as opened.
		StubServers.setUser(ME, "userState", 2);
		resume(main);
		waitUntil("account open", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return KaopuniaoApp.getInstance().user.isOpenOtherPlaform();
			}
		});
		tab.findViewById(R.id.charge).performClick();
		RechargeActivity recharge = follow(main.get(), RechargeActivity.class);
		click(recharge, R.id.recharge);
		assertEquals(app.getString(R.string.recharge_amount_empty), toast());
		// Typing over the limit leaves the field clamped to 100000 and raises the too-large toast;
		// no request is sent.
		type(recharge, R.id.amount, "200000");
		assertEquals("100000", text(recharge, R.id.amount));
		assertEquals(app.getString(R.string.recharge_amount_too_large), toast());
		// "0" passes the screen's own empty check, so the request goes out and the refusal comes
		// back as the server's message, which has to be polled for.
		type(recharge, R.id.amount, "0");
		click(recharge, R.id.recharge);
		waitUntil("zero refused by the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "金额格式不对".equals(toast());
			}
		});
		type(recharge, R.id.amount, "50");
		click(recharge, R.id.recharge);
		// Amount 50 is sent formatted as "50.00", and the page is started from 4.
		assertGateway(recharge, 4, "NetSave", "50.00");

		resume(main);
		// After the gateway page, the balance is still the seeded one, since the page moved no
		// money.
		settle(300);
		assertEquals("1234.50", ((TextView) tab.findViewById(R.id.available_amount)).getText().toString());
	}

	@Test
	public void withdrawRefusesBadAmountsBindsCardAndDeletesOnlyOtherCards() throws Exception {
		StubServers.addUser(ME, PASSWORD);
		StubServers.setUser(ME, "userState", 2);
		// Available 500 and nothing frozen; this is the limit the 600 attempt below exceeds.
		StubServers.setBalance(ME, 500, 0);
		StubServers.addCard(ME, "6222000011112222", "工商银行");
		StubServers.addCard(ME, "6222000033334444", "建设银行");
		ActivityController<NewMainActivity> main = openTab(R.id.wallet);
		View tab = tabView(main.get(), "wallet");
		waitForText(tab, R.id.available_amount, "500.00");
		tab.findViewById(R.id.cash).performClick();
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(NewWithdrawActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<NewWithdrawActivity> screen = Robolectric.buildActivity(NewWithdrawActivity.class, started).setup();
		final NewWithdrawActivity withdraw = screen.get();
		final ListView cards = (ListView) withdraw.findViewById(R.id.listview);
		// Two cards plus the trailing add-card row give 3.
		waitUntil("cards", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cards.getAdapter().getCount() == 3;
			}
		});

		click(withdraw, R.id.submit);
		assertEquals(app.getString(R.string.withdraw_amount_cannot_empty), toast());
		type(withdraw, R.id.amount, "0");
		click(withdraw, R.id.submit);
		assertEquals(app.getString(R.string.withdraw_amount_cannot_zero), toast());
		// Three decimals are cut to two (12.345 becomes 12.34) and a toast explains why.
		type(withdraw, R.id.amount, "12.345");
		assertEquals("12.34", text(withdraw, R.id.amount));
		assertEquals(app.getString(R.string.withdraw_amount_two_decimal), toast());
		type(withdraw, R.id.amount, "600");
		click(withdraw, R.id.submit);
		assertEquals("提现金额不能大于账户余额", toast());
		type(withdraw, R.id.amount, "100");
		click(withdraw, R.id.submit);
		// Withdrawal is started from 3, with the amount formatted to two decimals.
		assertGateway(withdraw, 3, "Cash", "100.00");
		// back from the unpaid page the balance is asked again: staff's adjustment shows, the withdrawal nothing
		StubServers.setBalance(ME, 1500, 0);
		// Pausing and resuming the screen makes it request the balance again, so the 1500 set
		// directly on the server shows in amount_remain.
		screen.pause().resume();
		waitUntil("balance again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(withdraw, R.id.amount_remain).endsWith("1500.00");
			}
		});

		// the trailing row binds a card
		row(cards, 2).findViewById(R.id.data_layout).performClick();
		assertGateway(withdraw, 2, "UserBindCard", "-");
		// The bind-card page did nothing, so the server still holds exactly the two seeded cards.
		assertEquals(2, ((JSONArray) StubServers.getUser(ME, "cards")).size());

		// the tapped card alone is chosen; the chosen card stays, the other goes
		row(cards, 1).findViewById(R.id.data_layout).performClick();
		assertFalse(((CheckBox) row(cards, 0).findViewById(R.id.checkbox)).isChecked());
		assertTrue(((CheckBox) row(cards, 1).findViewById(R.id.checkbox)).isChecked());
		// the add row drawn in a card's recycled row deletes nothing
		cards.getAdapter().getView(2, row(cards, 0), cards).findViewById(R.id.delete_layout).performClick();
		quiet();
		assertEquals(2, ((JSONArray) StubServers.getUser(ME, "cards")).size());
		// Clears earlier dialogs so getLatestDialog reflects only the next tap.
		ShadowDialog.reset();
		// The chosen card answers a delete tap with a dialog, and the server's card list is left
		// as it was.
		row(cards, 1).findViewById(R.id.delete_layout).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		// Row 0 is the card not chosen; deleting it shrinks the list from 3 rows to 2.
		row(cards, 0).findViewById(R.id.delete_layout).performClick();
		waitUntil("card deleted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cards.getAdapter().getCount() == 2;
			}
		});
		String left = StubServers.getUser(ME, "cards").toString();
		// Only the chosen card's number is left on the server.
		assertTrue(left, left.contains("6222000033334444") && !left.contains("6222000011112222"));
		// Neither the withdrawal nor the deletions changed the balance set on the server.
		assertEquals(1500.0, ((Number) StubServers.getUser(ME, "availableBalance")).doubleValue(), 0);
	}

	@Test
	public void withdrawForAUserWhoseCardListCameEmptyOffersToBindACard() throws Exception {
		app.preference.saveLock(ME, "0123");
		signIn(ME, PASSWORD);
		StubServers.setUser(ME, "userState", 2);
		// The next card-list reply is null, so the list holds only the add-card row.
		StubServers.answerNext("/account/card/list", null);
		NewWithdrawActivity withdraw = start(NewWithdrawActivity.class);
		final ListView cards = (ListView) withdraw.findViewById(R.id.listview);
		waitUntil("the add row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cards.getAdapter().getCount() == 1;
			}
		});
		row(cards, 0).findViewById(R.id.data_layout).performClick();
		assertGateway(withdraw, 2, "UserBindCard", "-");
	}

	@Test
	public void billPageAskedOnceWhileItIsOnItsWay() throws Exception {
		StubServers.addUser(ME, PASSWORD);
		// Each of the 25 balance changes records one bill; the list shows 20 per page, so the
		// second page holds 5.
		for (int i = 1; i <= 25; i++) {
			StubServers.setBalance(ME, i, 0);
		}
		logIn(ME, PASSWORD);
		// Counts requests already made by sign-in, so the check below isolates this screen's two
		// pages.
		int asked = StubServers.asked("/account/bill/list");
		com.belriza.kpn.activity.BillListActivity bills = start(com.belriza.kpn.activity.BillListActivity.class);
		final ListView list = (ListView) bills.findViewById(R.id.listview);
		waitUntil("first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 20;
			}
		});
		// scrolling stops at the last bill twice before the next page comes
		bills.onScroll(list, 0, 20, 20);
		bills.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A second idle arrives while the next page is still loading and must not start another
		// request.
		bills.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil("second page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 25;
			}
		});
		quiet();
		assertEquals(asked + 2, StubServers.asked("/account/bill/list"));
		// The list stays shown after the second page is appended.
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void billsGroupedByMonth() throws Exception {
		StubServers.addUser(ME, PASSWORD);
		StubServers.setBalance(ME, 100, 0);
		// Two months back; in January this lands on November of the year before, and that header
		// would read "11月".
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.MONTH, -2);
		// Dates the bill made by the 100 balance above, so it falls in the earlier month.
		StubServers.dateLastBill(ME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(earlier.getTime()));
		// Later changes make +200, -50 and 0 bills dated now, giving four rows, newest first: 0,
		// -50, +200, +100.
		StubServers.setBalance(ME, 300, 0);
		StubServers.setBalance(ME, 250, 0);
		// an adjustment that moved nothing
		StubServers.setBalance(ME, 250, 0);
		ActivityController<NewMainActivity> main = openTab(R.id.wallet);
		tabView(main.get(), "wallet").findViewById(R.id.bill).performClick();
		BillListActivity bills = follow(main.get(), BillListActivity.class);
		final ListView list = (ListView) bills.findViewById(R.id.listview);
		waitUntil("bills", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		});
		// Calendar.MONTH counts from 0, hence the +1 for the header text.
		int now = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// Rows 0 to 2 share the current month, so only the first shows a header; row 3 starts the
		// earlier month.
		assertEquals(now + "月", header(row(list, 0)));
		assertEquals(null, header(row(list, 1)));
		assertEquals(null, header(row(list, 2)));
		assertEquals((earlier.get(Calendar.MONTH) + 1) + "月", header(row(list, 3)));
		assertEquals("-50.00", ((TextView) row(list, 1).findViewById(R.id.amount)).getText().toString());
		assertEquals("+100.00", ((TextView) row(list, 3).findViewById(R.id.amount)).getText().toString());
		// the zero bill in the recycled row of another shows its own amount and no icon
		View zero = list.getAdapter().getView(0, row(list, 1), list);
		assertEquals("0.00", ((TextView) zero.findViewById(R.id.amount)).getText().toString());
		assertNull(((ImageView) zero.findViewById(R.id.icon)).getDrawable());
	}

	@Test
	public void promotionsListedAndOneOpens() throws Exception {
		StubServers.addUser(ME, PASSWORD);
		ActivityController<NewMainActivity> main = openTab(R.id.wallet);
		tabView(main.get(), "wallet").findViewById(R.id.ticket).performClick();
		NewCouponActivity coupons = follow(main.get(), NewCouponActivity.class);
		// The refreshable wrapper holds an inner ListView whose adapter counts header and footer
		// views along with the items.
		final ListView list = ((RefreshLoadmoreListView) coupons.findViewById(R.id.listview)).getRefreshableView();
		waitUntil("promotions", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// Position of the first promotion, after any header views.
		int first = list.getHeaderViewsCount();
		assertEquals("新手借款券", ((TextView) row(list, first).findViewById(R.id.name)).getText().toString());
		// pulled down, the list is asked for again and the header closes
		final int asked = StubServers.asked("/promotion/list/all");
		pull((RefreshLoadmoreListView) coupons.findViewById(R.id.listview));
		// The pull header's first child is the label; once it returns to the pull-to-refresh text,
		// the refresh has closed.
		final TextView pullHeader = (TextView) ((ViewGroup) row(list, 0)).getChildAt(0);
		waitUntil("refreshed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StubServers.asked("/promotion/list/all") > asked && app.getString(R.string.view_pull_to_refresh).equals(pullHeader.getText().toString());
			}
		});
		// The clicked position is the adapter position, headers included.
		list.performItemClick(row(list, first), first, 0);
		WebViewActivity page = follow(coupons, WebViewActivity.class);
		assertEquals(app.getString(R.string.start_web_promotion), text(page, R.id.middle_text));
		// The page loads the promotion's own address, which ends in this path.
		assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/page/promotion1.html"));
	}

	// ---- helpers, also used by the user jobs

	/**
	 * Opens the main screen logged out, taps a tab that needs login and signs in (the account must exist) on the login
	 * screen it opens; the result goes back and the main screen resumes, as in the app.
	 */
	static ActivityController<NewMainActivity> openTab(int tabId) throws Exception {
		// Stores a lock value for ME before the main screen is built.
		KaopuniaoApp.getInstance().preference.saveLock(ME, "0123");
		// setup() runs create, start and resume, so the tab can be tapped at once.
		ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
		click(main.get(), tabId);
		final LoginActivity login = follow(main.get(), LoginActivity.class);
		type(login, R.id.mobile, ME);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.login);
		// The login screen finishes once the sign-in reply arrives; its result code and data are
		// read after this.
		waitUntil("login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		main.pause();
		// Hands the login result back as the system would, while main is paused; the result is
		// delivered before the resume below.
		shadowOf(main.get()).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		resume(main);
		return main;
	}

	/** Back on the main screen from a screen it started. */
	static void resume(ActivityController<NewMainActivity> main) {
		main.pause().resume();
		// Runs work the resume posted to the main looper before the caller checks views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View tabView(NewMainActivity main, String tag) {
		// Tab fragments are found by tag; a tab never shown yet has no fragment here, and the call
		// fails.
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	static void waitForText(final View root, final int id, final String text) throws Exception {
		waitUntil(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(((TextView) root.findViewById(id)).getText().toString());
			}
		});
	}

	/** The screen opened the gateway's page for the command: the page says it did nothing. */
	static void assertGateway(final Activity from, int startedFrom, String cmd, String amount) throws Exception {
		waitUntil("gateway page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Peek leaves the intent queued so that the get below consumes it and a later
				// check sees the next one.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent page = shadowOf(from).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// A missing extra reads as 0, which fails against any expected value.
		assertEquals(startedFrom, page.getIntExtra("started_from", 0));
		String html = page.getStringExtra("web_content");
		assertTrue(html, html.contains("<b id=\"cmd\">" + cmd + "</b>") && html.contains("<b id=\"amount\">" + amount + "</b>")
				&& html.contains("未执行任何操作"));
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(View view) {
		// Touch starts at y=20; ten moves of 38 px each, 10 ms apart, reach y=400, and the finger
		// lifts there at 200 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 20 + 38 * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
		// Lets the refresh the release posts start before the caller polls.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row, so each call gives a new view,
		// not the one on screen.
		return list.getAdapter().getView(i, null, list);
	}

	private static String header(View row) {
		TextView header = (TextView) row.findViewById(R.id.header_text);
		// Returns null for a header that is gone or invisible, so the tests can assert rows that
		// start no month.
		return header.getVisibility() == View.VISIBLE ? header.getText().toString() : null;
	}
}
