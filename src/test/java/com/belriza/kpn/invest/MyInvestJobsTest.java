/*
 * Robolectric tests drive the investment screens end to end. Each test seeds accounts, loans,
 * balances and bao products through StubServers, logs in, then clicks through the activities and
 * waits for the server's answers to show up as text or list rows. The first test walks the
 * wallet's my-investments pager across its three tabs. The second covers a bao product's detail,
 * purchase form, unpaid-order offer and records, and the third the detail screen before its data
 * arrives. The last checks the bao list adapter alone, and the private helpers find a pager page's
 * list, read its tender row and simulate a finger tap.
 */
package com.belriza.kpn.invest;

import static com.belriza.kpn.invest.InvestJobsTest.rows;
import static com.belriza.kpn.invest.InvestJobsTest.waitForRows;
import static com.belriza.kpn.invest.InvestJobsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belriza.kpn.AppTestCase;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.invest.InvestBuyActivity;
import com.belriza.kpn.activity.invest.InvestDetailActivity;
import com.belriza.kpn.activity.invest.InvestDetailnewbaoActivity;
import com.belriza.kpn.activity.invest.InvestNotesActivity;
import com.belriza.kpn.activity.invest.MyInvestActivity;
import com.belriza.kpn.activity.invest.PayHistoryListActivity;
import com.belriza.kpn.adapter.InvestnewbaoAdapter;
import com.belriza.kpn.entity.LoanBao;
import com.belriza.kpn.server.StubServers;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * My investments from the wallet tab, and the bao products: records, a product's detail, a purchase.
 */
public class MyInvestJobsTest extends AppTestCase {

	/**
	 * Three phone-number accounts: the loans' borrower, the investor whose screens are driven, and
	 * a second investor who buys into a bao product.
	 */
	private static final String BORROWER = "13900000001";
	private static final String ME = "13800000001";
	private static final String OTHER = "13900000002";

	@Test
	public void myInvestmentsListTendersByTabAndGoInvestReturnsToInvestTab() throws Exception {
		StubServers.addUser(BORROWER, "pass1234");
		StubServers.addUser(ME, "pass1234");
		StubServers.setUser(ME, "userState", 2);
		logIn(ME, "pass1234");
		// Clears the activities that the login started, so each later follow only sees what the
		// screens under test start.
		shadowOf(app).clearNextStartedActivities();
		NewMainActivity main = NewMainActivity.instance;

		// nothing invested yet: "go invest" closes the screen and shows the invest tab
		MyInvestActivity mine = openMyInvestments(main);
		RefreshLoadmoreListView paying = list(mine, 0);
		// The empty-state view sits beside the list in the list's parent, not inside the list, so
		// it is looked up from there.
		final View empty = ((View) paying.getParent()).findViewById(R.id.my_invest_no_data);
		// The empty view only appears once the server has answered with no tenders, so the test
		// waits instead of checking at once.
		waitUntil("empty", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		empty.findViewById(R.id.go_invest).performClick();
		settle(0);
		// Going to invest must both finish the my-investments screen and switch the main screen to
		// its invest tab with that fragment shown.
		assertTrue(mine.isFinishing());
		assertTrue(((RadioButton) main.findViewById(R.id.invest)).isChecked());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("invest").isVisible());

		// A 10000 balance covers the three bids, 1000 + 3000 + 2000 = 6000. The bidding loan keeps
		// 9000 of its 10000 open, while the other two are lent and so enter repayment.
		StubServers.setBalance(ME, 10000, 0);
		String bidding = StubServers.addLoan(BORROWER, "竞标借款", 10000, 0.01, 6);
		String repaying = StubServers.addLoan(BORROWER, "还款借款", 3000, 0.01, 6);
		String repaid = StubServers.addLoan(BORROWER, "结清借款", 2000, 0.01, 3);
		StubServers.bid(ME, bidding, 1000);
		StubServers.bid(ME, repaying, 3000);
		StubServers.bid(ME, repaid, 2000);
		StubServers.lend(repaying);
		StubServers.lend(repaid);
		// Marking the third loan settled moves it from the repaying tab to the paid tab, so each
		// tab ends up with exactly one title.
		StubServers.setLoanState(repaid, "已结清", null);

		mine = openMyInvestments(main);
		assertEquals("还款借款", onlyTitle(list(mine, 0)));
		// a repaying tender's schedule, passed on from the row
		row(list(mine, 0)).findViewById(R.id.look_pay).performClick();
		PayHistoryListActivity schedule = follow(mine, PayHistoryListActivity.class);
		// The schedule has one row per month of the loan's 6-month term.
		assertEquals(6, rows((RefreshLoadmoreListView) schedule.findViewById(R.id.listview)));

		// A pager page's fragment must have been created before list() can find it, so its tab is
		// clicked first.
		click(mine, R.id.tab_bidding);
		RefreshLoadmoreListView bids = list(mine, 1);
		assertEquals("竞标借款", onlyTitle(bids));
		// a bidding tender opens its loan, which is given no remaining amount and shows the server's
		bids.getRefreshableView().performItemClick(row(bids), 1, 1);
		InvestDetailActivity detail = follow(mine, InvestDetailActivity.class);
		// 10000 asked for minus the 1000 bid leaves 9000.
		waitForText(detail, R.id.remain, "还差 9000.00 元");

		click(mine, R.id.tab_paid);
		assertEquals("结清借款", onlyTitle(list(mine, 2)));
	}

	@Test
	public void baoPurchaseRefusesWrongAmountsReachesTheGatewayAndShowsInRecords() throws Exception {
		// another investor has taken 60000 of the 100000 on offer
		StubServers.addUser(OTHER, "pass1234");
		// With 60000 of the 100000 already taken, 40000 is left. That gap is what the 45000 order
		// below runs into.
		StubServers.buyBao(OTHER, 1, 60000);
		StubServers.addUser(ME, "pass1234");
		StubServers.setUser(ME, "userState", 2);
		StubServers.setBalance(ME, 60000, 0);
		logIn(ME, "pass1234");
		shadowOf(app).clearNextStartedActivities();

		// the product's detail, as the records open it
		InvestDetailnewbaoActivity detail = start(InvestDetailnewbaoActivity.class,
				new Intent(app, InvestDetailnewbaoActivity.class).putExtra("id", 1L).putExtra("baoId", 1L).putExtra("title", "稳盈宝 90天"));
		// One investor so far, the other account. After this account's order is paid, the count
		// reaches two.
		waitForText(detail, R.id.newbao_investnum, "1人");
		assertEquals("立即购买", text(detail, R.id.newbao_invest));
		click(detail, R.id.newbao_invest);
		// Without the protocol box ticked, the buy button only shows a toast and opens nothing.
		assertEquals(detail.getString(R.string.must_agree_loan_person_protocol), toast());
		click(detail, R.id.procotol_checkbox);
		click(detail, R.id.newbao_invest);
		InvestBuyActivity buy = follow(detail, InvestBuyActivity.class);

		click(buy, R.id.submit);
		assertEquals("投资金额不能为空", toast());
		// 70000 is over the 60000 balance and shows the second label.
		type(buy, R.id.edittext, "70000");
		click(buy, R.id.submit);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.editext_label_two).getVisibility());
		// 550, a lone dot and 0 each show the first label instead. The 500 entered later passes.
		type(buy, R.id.edittext, "550");
		click(buy, R.id.submit);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.editext_label_one).getVisibility());
		type(buy, R.id.edittext, ".");
		click(buy, R.id.submit);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.editext_label_one).getVisibility());
		type(buy, R.id.edittext, "0");
		click(buy, R.id.submit);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.editext_label_one).getVisibility());
		// 50100 is over the 50000 cap. The form refuses it with a toast and rewrites the field to
		// 50000.
		type(buy, R.id.edittext, "50100");
		click(buy, R.id.submit);
		assertEquals("累积最大可购50000元", toast());
		assertEquals("50000", text(buy, R.id.edittext));
		// within the cap and the balance, but more than the 40000 left
		type(buy, R.id.edittext, "45000");
		click(buy, R.id.submit);
		// The server refuses the order, and nothing is started after it, not even later.
		assertEquals("投资出错", toast());
		settle(300);
		assertEquals(null, shadowOf(buy).getNextStartedActivity());

		type(buy, R.id.edittext, "500");
		assertTrue(text(buy, R.id.expect_amount), text(buy, R.id.expect_amount).endsWith("10.48"));
		click(buy, R.id.submit);
		final InvestBuyActivity form = buy;
		// Submitting a valid amount closes the form once the gateway page is started, so the test
		// waits for it to finish.
		waitUntil("gateway page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		});
		Intent page = shadowOf(buy).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		String html = page.getStringExtra("web_content");
		// The gateway page is handed over as HTML in the intent. It must name the payment call and
		// carry the amount formatted with two decimals.
		assertTrue(html, html.contains("UsrAcctPay") && html.contains("500.00"));
		// The balance stays at 60000, since the purchase only moves money once the gateway pays
		// it.
		assertEquals(60000.0, ((Number) StubServers.getUser(ME, "availableBalance")).doubleValue(), 0);

		// unpaid, the product offers the same order again, its amount fixed
		detail = start(InvestDetailnewbaoActivity.class,
				new Intent(app, InvestDetailnewbaoActivity.class).putExtra("id", 1L).putExtra("baoId", 1L).putExtra("title", "稳盈宝 90天"));
		waitForText(detail, R.id.newbao_investnum, "1人");
		click(detail, R.id.procotol_checkbox);
		click(detail, R.id.newbao_invest);
		buy = follow(detail, InvestBuyActivity.class);
		// The reopened form shows the earlier unpaid order: its amount 500 and a pay-now button
		// instead of buy.
		assertEquals("500", text(buy, R.id.edittext));
		assertEquals("立即支付", text(buy, R.id.submit));

		// logged out, a tap on another product logs in first; then the unpaid order is offered
		final Dialog before = ShadowDialog.getLatestDialog();
		app.logout();
		// a pattern is set, so the login ends without offering one
		app.preference.saveLock(ME, "1235");
		// Built with a controller instead of start(), so the screen can be paused while the login
		// runs and resumed after it.
		ActivityController<InvestDetailnewbaoActivity> screen = Robolectric.buildActivity(InvestDetailnewbaoActivity.class,
				new Intent(app, InvestDetailnewbaoActivity.class).putExtra("id", 2L).putExtra("baoId", 2L).putExtra("title", "稳盈宝 30天")).setup();
		InvestDetailnewbaoActivity other = screen.get();
		// Product 2 has no investors yet.
		waitForText(other, R.id.newbao_investnum, "0人");
		click(other, R.id.procotol_checkbox);
		click(other, R.id.newbao_invest);
		screen.pause();
		logInFrom(other, ME, "pass1234");
		shadowOf(app).clearNextStartedActivities();
		// Resuming after the login is what makes the screen look for the unpaid order.
		screen.resume();
		waitUntil("unpaid order offered", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before;
			}
		});
		// The offered dialog quotes the unpaid 500.00, and no purchase form is opened in its
		// place.
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString().contains("500.00"));
		assertEquals(null, shadowOf(other).getNextStartedActivity());

		// once the gateway has paid it, the records list it, and a record opens the product
		StubServers.payOrders(ME);
		InvestNotesActivity notes = start(InvestNotesActivity.class);
		RefreshLoadmoreListView list = (RefreshLoadmoreListView) notes.findViewById(R.id.listview);
		waitForRows(list, 1);
		ListView lv = list.getRefreshableView();
		// Position 2 is the first record, because position 1 holds the totals.
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("稳盈宝 90天", ((TextView) row.findViewById(R.id.notetitle)).getText().toString());
		assertEquals("500.00", ((TextView) row.findViewById(R.id.yetprofit_item)).getText().toString());
		waitForText(notes, R.id.coins, "500.00元");
		// a tap on the totals above the records opens nothing
		tap(lv, 1);
		assertEquals(null, shadowOf(notes).getNextStartedActivity());
		lv.performItemClick(row, 2, 2);
		detail = follow(notes, InvestDetailnewbaoActivity.class);
		// After this account's paid order, the product counts two investors: the other account and
		// this one.
		waitForText(detail, R.id.newbao_investnum, "2人");
	}

	@Test
	public void baoDetailRowsAndBackWorkBeforeTheDetailArrives() throws Exception {
		// the detail is asked for at its start and at each return
		StubServers.failNext("/kpbBao/bao/get");
		StubServers.failNext("/kpbBao/bao/get");
		InvestDetailnewbaoActivity detail = start(InvestDetailnewbaoActivity.class,
				new Intent(app, InvestDetailnewbaoActivity.class).putExtra("id", 1L).putExtra("baoId", 1L).putExtra("title", "稳盈宝 90天"));
		settle(300);
		click(detail, R.id.procotol);
		// The protocol page opens even without the detail. It carries the product id from the
		// start intent and the started_from value asserted below.
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(1L, page.getLongExtra("id", 0));
		assertEquals(14, page.getIntExtra("started_from", 0));
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void baoListBadgesKeepTheirOwnColors() throws Exception {
		// Two bao rows that differ only in their badge color.
		InvestnewbaoAdapter adapter = new InvestnewbaoAdapter(app);
		List<LoanBao> baos = new ArrayList<LoanBao>();
		for (String color : new String[] { "FF6600", "999999" }) {
			LoanBao bao = new LoanBao();
			bao.title = "稳盈宝";
			bao.stateName = "抢购中";
			bao.stateColor = color;
			bao.hasFloatingRate = "0";
			bao.formattedApplyRate = "8.50%";
			bao.formattedInvestMinLimit = "￥100.00";
			bao.investedCount = "0";
			bao.repayTimeLimit = "90";
			bao.repayTimeType = "天";
			baos.add(bao);
		}
		adapter.setDataAndNotify(baos);
		ListView parent = new ListView(app);
		View first = adapter.getView(0, null, parent);
		// The second row is built after the first, so a badge drawable shared between rows would
		// leave the first showing the second's color.
		adapter.getView(1, null, parent);
		GradientDrawable badge = (GradientDrawable) first.findViewById(R.id.status).getBackground();
		// The first badge keeps its own opaque FF6600.
		assertEquals(0xFFFF6600, badge.getColor().getDefaultColor());
	}

	/** Taps a list's row at the given position, as a finger would. */
	private static void tap(ListView lv, int position) {
		// Converts the adapter position into a child index by subtracting the first visible
		// position, since only visible rows are children.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		// The coordinates are relative to the list: the horizontal middle of the row, and its top
		// offset plus half its height.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down event, a short press, and then the main looper
		// is run for a second so any posted click is handled.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private MyInvestActivity openMyInvestments(NewMainActivity main) {
		click(main, R.id.wallet);
		// The my-investments entry sits in the wallet fragment's view, so it is reached through
		// the fragment found by its tag.
		main.getSupportFragmentManager().findFragmentByTag("wallet").getView().findViewById(R.id.my_invest).performClick();
		return follow(main, MyInvestActivity.class);
	}

	/** The list of a tab's page (the pager names its fragments by its id and the position). */
	private static RefreshLoadmoreListView list(MyInvestActivity mine, int position) {
		// Returns null for a page the pager has not created yet, and the getView call after it
		// then throws.
		Fragment page = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
		return (RefreshLoadmoreListView) page.getView().findViewById(R.id.listview);
	}

	private static View row(RefreshLoadmoreListView list) {
		// Builds a fresh view for adapter position 1, the tender row that performItemClick also
		// uses in the tests above.
		return list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
	}

	private static String onlyTitle(RefreshLoadmoreListView list) throws Exception {
		// Waits for exactly one row before reading the title, so a list still loading is not read
		// early.
		waitForRows(list, 1);
		return InvestJobsTest.title(list, 0);
	}
}
