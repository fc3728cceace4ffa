/*
 * Drives the borrowing screens end to end under Robolectric against StubServers: the loan tab of
 * NewMainActivity, the repayment calculator, LoanActivity with LoanDescActivity,
 * ZhuankedaiLoanActivity and the MyLoanActivity pages. Each test seeds users and loans through
 * StubServers, opens a screen, clicks its views and polls with waitUntil until asynchronous
 * results show, then asserts texts, visibility and the next started activity. Tests share state
 * through app.user, which they read and sometimes clear. Pausing and resuming a controller is how
 * a screen is brought back after the server data changes. The static helpers read text, poll for
 * text, find the view pager's two fragments and pick items from the latest dialog's list.
 */
package com.belriza.kpn.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.belriza.kpn.AppTestCase;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.CalculatorActivity;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.home.LoanActivity;
import com.belriza.kpn.activity.home.LoanDescActivity;
import com.belriza.kpn.activity.home.ZhuankedaiLoanActivity;
import com.belriza.kpn.activity.loan.LoanApplyActivity;
import com.belriza.kpn.activity.loan.NewLoanApplyActivity;
import com.belriza.kpn.activity.user.MyInfoActivity;
import com.belriza.kpn.activity.user.RechargeActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.activity.user.guide.HowLoanActivity;
import com.belriza.kpn.activity.user.loan.MyLoanActivity;
import com.belriza.kpn.server.StubServers;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The borrowing jobs against the server stand-in: the loan tab, the calculator, my loans and the other versions' loan pages.
 */
public class LoanJobsTest extends AppTestCase {

	/**
	 * Account names for StubServers: ME signs in and borrows, INVESTOR only funds bids on ME's
	 * loans.
	 */
	static final String ME = "13800000016";
	static final String INVESTOR = "13900000016";

	@Test
	public void loanTabShowsBannersAndRoutesTheBorrowButton() throws Exception {
		NewMainActivity main = start(NewMainActivity.class);
		// Final so the anonymous Callable below can read it; the tab is the view of the fragment
		// tagged "loan".
		final View tab = main.getSupportFragmentManager().findFragmentByTag("loan").getView();
		waitUntil("banners", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tab.findViewById(R.id.banner_layout).getVisibility() == View.VISIBLE;
			}
		});
		// Once the banners are in, the loader is gone and the page indicator is shown.
		assertEquals(View.GONE, tab.findViewById(R.id.banner_loading_view).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.banner_indicator).getVisibility());
		// a tap on a banner opens its page
		((ViewGroup) tab.findViewById(R.id.banner_view)).getChildAt(0).findViewById(R.id.image).performClick();
		WebViewActivity page = follow(main, WebViewActivity.class);
		// The banner click tags its intent with started_from 11; the default of 0 would fail here.
		assertEquals(11, page.getIntent().getIntExtra("started_from", 0));
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The pattern accepts banner1.html or banner2.html, so the test does not depend on which
		// banner sits at child 0.
		assertTrue(url, url.matches(".*/page/banner[12]\\.html"));
		// With nobody signed in, the repayment tip stays hidden.
		assertEquals(View.GONE, tab.findViewById(R.id.home_loan_layout).getVisibility());
		tab.findViewById(R.id.home_borrow).performClick();
		// Without a user the borrow button goes to LoginActivity; the intent is kept so its result
		// can be sent back.
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// signed in from there, the borrow goes on to the application
		signIn(ME, "pass1234");
		// Robolectric returns no result by itself, so RESULT_OK for the login intent is delivered
		// by hand and the tab resumes the borrow it started.
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals("我要借款", text(tab, R.id.home_borrow_text));
		follow(main, NewLoanApplyActivity.class);
		// a cached user without a loan state borrows anew as well
		quiet();
		// Cleared after quiet() so the null state is what the next click sees.
		app.user.loanState = null;
		tab.findViewById(R.id.home_borrow).performClick();
		follow(main, NewLoanApplyActivity.class);

		// with a loan under way the button reads and opens my loans once the tab shows again
		StubServers.addLoan(ME, "买电脑", 3000, 0.01, 3);
		// A fresh main screen, so its loan tab is built again for the user who now has a loan.
		ActivityController<NewMainActivity> again = Robolectric.buildActivity(NewMainActivity.class).setup();
		again.pause().resume();
		waitUntil("user info", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the refreshed user carries the bidding state of the new loan.
				return "竞标中".equals(app.user.loanState);
			}
		});
		// Paused and resumed again so the tab redraws its button from the state just fetched.
		again.pause().resume();
		View tab2 = again.get().getSupportFragmentManager().findFragmentByTag("loan").getView();
		assertEquals("我的借款", text(tab2, R.id.home_borrow_text));
		tab2.findViewById(R.id.home_borrow).performClick();
		assertEquals(MyLoanActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());

		// a blacklisted user cannot borrow
		StubServers.setUser(ME, "isBlack", true);
		again.pause().resume();
		waitUntil("user info", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.user.isBlack;
			}
		});
		// Drains every activity started so far, so the null check at the end speaks only for the
		// blacklisted click.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// what earlier screens started
		}
		tab2.findViewById(R.id.home_borrow).performClick();
		assertEquals(app.getString(R.string.cannot_loan_toast), toast());
		// A toast and no started activity: the click is refused without leaving the tab.
		assertEquals(null, shadowOf(again.get()).getNextStartedActivity());
	}

	@Test
	public void calculatorGivesMonthlyAndTotalRepayment() throws Exception {
		NewMainActivity main = start(NewMainActivity.class);
		// The calculator opens from the loan tab's calculate button.
		main.getSupportFragmentManager().findFragmentByTag("loan").getView().findViewById(R.id.home_calculate).performClick();
		CalculatorActivity calc = follow(main, CalculatorActivity.class);
		// 1000 at 1% for 1 month: 1000 * 0.01 * 1.01 / 0.01
		assertEquals("每月还款金额约：1010.00", text(calc, R.id.month_total));
		assertEquals("还款总额(元)：1010.00", text(calc, R.id.total));

		// Each layout click opens a single-choice dialog; pick selects the row by its text and
		// lets the main looper run the choice.
		click(calc, R.id.amount_layout);
		pick("2000.00");
		click(calc, R.id.duration_layout);
		pick("3个月");
		click(calc, R.id.rate_layout);
		pick("1.50");
		// 2000 * 0.015 * 1.015^3 / (1.015^3 - 1) = 31.37035125 / 0.045678375 = 686.766, three of them 2060.298
		assertEquals("2000.00", text(calc, R.id.amount_text));
		assertEquals("1.50%", text(calc, R.id.rate_text));
		assertEquals("每月还款金额约：686.77", text(calc, R.id.month_total));
		assertEquals("还款总额(元)：2060.30", text(calc, R.id.total));
	}

	@Test
	public void otherVersionsLoanPages() throws Exception {
		LoanActivity home = start(LoanActivity.class);
		// Before signing in, the page shows its no-borrow state.
		assertEquals(View.VISIBLE, home.findViewById(R.id.no_borrow).getVisibility());
		click(home, R.id.kaopu_borrow);
		// The kaopu borrow button without a user goes straight to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		signIn(ME, "pass1234");
		// Started again after signIn so the page is built for the signed-in user.
		home = start(LoanActivity.class);
		// a cached user without a loan state goes to a new application, as the button says
		quiet();
		app.user.loanState = null;
		assertEquals("我要借款", text(home, R.id.home_borrow_text));
		click(home, R.id.home_borrow);
		follow(home, NewLoanApplyActivity.class);
		// The no-borrow layout opens LoanDescActivity, which here offers both the calculator and
		// the bottom button.
		click(home, R.id.noborrow_kaopu_borrow_layout);
		LoanDescActivity desc = follow(home, LoanDescActivity.class);
		assertEquals(View.VISIBLE, desc.findViewById(R.id.bottom_btn).getVisibility());
		assertEquals(View.VISIBLE, desc.findViewById(R.id.calculator).getVisibility());
		click(desc, R.id.calculator);
		follow(desc, CalculatorActivity.class);
		click(desc, R.id.loan_now);
		Intent apply = shadowOf(desc).getNextStartedActivity();
		assertEquals(NewLoanApplyActivity.class.getName(), apply.getComponent().getClassName());
		// The loan-now intent asks for a new loan through the is_start_new_loan extra.
		assertTrue(apply.getBooleanExtra("is_start_new_loan", false));
		shadowOf(desc).receiveResult(apply, Activity.RESULT_OK, null);
		// A successful application closes the description page behind it.
		assertTrue(desc.isFinishing());
		// The heart_borrow entry opens the same description page without calculator and bottom
		// button.
		click(home, R.id.heart_borrow);
		desc = follow(home, LoanDescActivity.class);
		assertEquals(View.GONE, desc.findViewById(R.id.calculator).getVisibility());
		assertEquals(View.GONE, desc.findViewById(R.id.bottom_btn).getVisibility());

		final ZhuankedaiLoanActivity zkd = start(ZhuankedaiLoanActivity.class);
		final SeekBar amount = (SeekBar) zkd.findViewById(R.id.amount_seekbar);
		// The seekbar is enabled only once the amount, rate and term lists have loaded.
		waitUntil("amount, rate and term lists", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return amount.isEnabled();
			}
		});
		// A maximum of 3 means four amount steps, 0 to 3.
		assertEquals(3, amount.getMax());
		// the first amount and term: 1000 * 0.01 * 1.01^3 / (1.01^3 - 1) = 340.022
		assertEquals("1000", text(zkd, R.id.loan_amount));
		assertEquals("3个月", text(zkd, R.id.loan_duration));
		assertEquals("340.02", text(zkd, R.id.need_pay_each_month));
		// Step 2 of the amount list is 5000.
		amount.setProgress(2);
		assertEquals("5000", text(zkd, R.id.loan_amount));
		((SeekBar) zkd.findViewById(R.id.duration_seekbar)).setProgress(1);
		assertEquals("6个月", text(zkd, R.id.loan_duration));
		// 5000 * 0.01 * 1.01^6 / (1.01^6 - 1) = 862.742; six of them 5176.451; fee 5000 * 0.02 * 6 = 600
		assertEquals("862.74", text(zkd, R.id.need_pay_each_month));
		assertEquals("5176.45", text(zkd, R.id.need_pay_all));
		// What is received: 5000 less the 600 fee gives 4400.00.
		assertEquals("4400.00", text(zkd, R.id.income_amount));
		click(zkd, R.id.apply_now);
		// Apply now starts a new application, flagged by is_start_new_loan.
		assertTrue(follow(zkd, NewLoanApplyActivity.class).getIntent().getBooleanExtra("is_start_new_loan", false));
		// a cached user without a loan state goes to a new application there too
		quiet();
		app.user.loanState = null;
		click(zkd, R.id.home_borrow);
		follow(zkd, NewLoanApplyActivity.class);
		// and on the loan guide's button and the loan application's overview
		quiet();
		app.user.loanState = null;
		HowLoanActivity how = start(HowLoanActivity.class);
		click(how, R.id.loan);
		follow(how, LoanApplyActivity.class);
		// MyInfoActivity is only started, so the check is that it opens without throwing.
		start(MyInfoActivity.class);
	}

	@Test
	public void loanPagesDropTheTipsOfAUserWhoLoggedOut() throws Exception {
		// ME's loan is bid in full and lent, so ME has an instalment due and each page has a
		// repayment tip to show.
		signIn(ME, "pass1234");
		StubServers.addUser(INVESTOR, "pass1234");
		StubServers.setBalance(INVESTOR, 10000, 0);
		String no = StubServers.addLoan(ME, "买电脑", 3000, 0.01, 3);
		StubServers.bid(INVESTOR, no, 3000);
		StubServers.lend(no);
		// All three pages are built up front and kept, so the same instances can be resumed after
		// logout.
		final ActivityController<LoanActivity> home = Robolectric.buildActivity(LoanActivity.class).setup();
		final ActivityController<ZhuankedaiLoanActivity> zkd = Robolectric.buildActivity(ZhuankedaiLoanActivity.class).setup();
		final ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
		main.pause().resume();
		final View tab = main.get().getSupportFragmentManager().findFragmentByTag("loan").getView();
		// Waits until every page shows the tip of the signed-in user.
		waitUntil("the repayment tips", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.get().findViewById(R.id.home_loan_layout).getVisibility() == View.VISIBLE
						&& zkd.get().findViewById(R.id.home_loan_layout).getVisibility() == View.VISIBLE
						&& tab.findViewById(R.id.home_loan_layout).getVisibility() == View.VISIBLE;
			}
		});
		quiet();

		// logged out elsewhere, back on each page: no tip of the previous user
		app.logout();
		// Each page is paused and resumed as if the user came back to it.
		home.pause().resume();
		zkd.pause().resume();
		main.pause().resume();
		quiet();
		// Every page must hide the previous user's tip, and the tab must offer a new borrow.
		assertEquals(View.GONE, home.get().findViewById(R.id.home_loan_layout).getVisibility());
		assertEquals(View.GONE, zkd.get().findViewById(R.id.home_loan_layout).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.home_loan_layout).getVisibility());
		assertEquals("我要借款", text(tab, R.id.home_borrow_text));
	}

	@Test
	public void myLoansInEachState() throws Exception {
		signIn(ME, "pass1234");
		StubServers.addUser(INVESTOR, "pass1234");
		StubServers.setBalance(INVESTOR, 10000, 0);

		// failed bidding, cancelled: no current loan, the borrow button goes to a new application
		String failed = StubServers.addLoan(ME, "买电脑", 3000, 0.01, 3);
		// setLoanState takes the state and the reason that the page shows next to it.
		StubServers.setLoanState(failed, "已流标", "投标不足");
		MyLoanActivity mine = start(MyLoanActivity.class);
		View current = currentTab(mine);
		waitForText(current, R.id.status, "状态：已流标");
		assertEquals("流标原因：投标不足", text(current, R.id.label));
		// Cancelling the failed loan leaves the page with no current loan.
		current.findViewById(R.id.calcel_borrow).performClick();
		waitForText(current, R.id.label, "您当前没有借款");
		current.findViewById(R.id.goto_borrow).performClick();
		follow(mine, NewLoanApplyActivity.class);
		// Going on to a new application closes my loans.
		assertTrue(mine.isFinishing());

		// rejected, relaunched as a new application
		String rejected = StubServers.addLoan(ME, "买电脑", 3000, 0.01, 3);
		StubServers.setLoanState(rejected, "审核未通过", "资料不全");
		mine = start(MyLoanActivity.class);
		current = currentTab(mine);
		waitForText(current, R.id.status, "状态：审核未通过");
		assertEquals("审核未通过原因：资料不全", text(current, R.id.verify_not_pass_label));
		current.findViewById(R.id.start_new_borrow).performClick();
		// The page closes first; only then is the started application checked for the new-loan
		// flag.
		waitUntilFinishing(mine);
		assertTrue(follow(mine, NewLoanApplyActivity.class).getIntent().getBooleanExtra("is_start_new_loan", false));

		// fully bid: the money is taken only after the contract is agreed to, less the fees 30 + 3000 * 0.003 * 3
		String no = StubServers.addLoan(ME, "买电脑", 3000, 0.01, 3);
		mine = start(MyLoanActivity.class);
		waitForText(currentTab(mine), R.id.status, "状态：竞标中");
		StubServers.bid(INVESTOR, no, 3000);
		// the tender amount as the server may format it, with its currency symbol
		StubServers.setLoanInfoField(no, "tenderAmountValue", app.getString(R.string.rmb) + "3000.00");
		// A fresh page, so it loads the loan after the full bid and the reformatted tender amount.
		ActivityController<MyLoanActivity> controller = Robolectric.buildActivity(MyLoanActivity.class).setup();
		current = currentTab(controller.get());
		waitForText(current, R.id.status, "状态：已满标");
		// 3000 less the fees 30 + 27 = 57 gives 2943.00.
		assertEquals("到账金额：2943.00元", text(current, R.id.account));
		// Submitting without the contract checkbox is refused with a toast.
		current.findViewById(R.id.submit).performClick();
		assertEquals("请阅读并同意借款合同", toast());
		((CheckBox) current.findViewById(R.id.procotol_checkbox)).setChecked(true);
		current.findViewById(R.id.submit).performClick();
		waitUntil("the offer to withdraw", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && "借款已到账，是否立即提现？".equals(text(d.getWindow().getDecorView(), R.id.dialog_content));
			}
		});
		// Declining the withdrawal offer leaves the loan in repayment.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		waitForText(current, R.id.status, "状态：还款中");

		// the loan tab tells when the next instalment is due, or that it is overdue
		assertEquals("距离下次还款还有", tip(R.id.home_loan_tip).substring(0, 8));
		assertTrue(tip(R.id.home_loan_tip).endsWith("应还1020.07元"));
		// Moves the loan's due date so it is 3 days overdue.
		StubServers.makeOverdue(no, 3);
		assertEquals("您的借款已逾期3天，请尽快还款", tip(R.id.home_overdue_tip));

		// one instalment: 3000 at 1% for 3 months gives 1020.07 a month
		controller = Robolectric.buildActivity(MyLoanActivity.class).setup();
		current = currentTab(controller.get());
		final View tab = current;
		waitUntil("instalments", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) tab.findViewById(R.id.listview);
				// One row for each of the 3 instalments; the adapter may not be set yet while
				// loading.
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		final ListView rows = (ListView) current.findViewById(R.id.listview);
		// getView builds a row from the adapter with its click handlers, without the row being
		// laid out.
		View second = rows.getAdapter().getView(1, null, rows);
		second.findViewById(R.id.pay_off).performClick();
		// Paying the second instalment before the first is refused.
		assertEquals(app.getString(R.string.pay_in_order_toast), toast());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("已逾期", text(first, R.id.time_out));
		first.findViewById(R.id.pay_off).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// 2943 received less the 1020.07 instalment leaves 1922.93.
		waitForText(current, R.id.account_total, "账户可用余额为：1922.93");

		// paying all is short of 2009.93 + 20.10: recharge first, then it is paid off and in the history
		current.findViewById(R.id.before_pay_off).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// 3000 * 1.01 - 1020.07 = 2009.93 still owed, 1% of that rounds to 20.10, together
		// 2030.03, which is more than the 1922.93 balance, so OK leads to recharging.
		assertEquals("提前结清需支付 2030.03 元", text(dialog.getWindow().getDecorView(), R.id.dialog_content));
		dialog.findViewById(R.id.dialog_ok).performClick();
		follow(controller.get(), RechargeActivity.class);
		// Raises ME's balance on the server to 5000 while the recharge screen is open.
		StubServers.setBalance(ME, 5000, 0);
		controller.pause().resume();
		waitUntil("balance", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the resumed page has fetched the new balance.
				return app.user.balance == 5000;
			}
		});
		current.findViewById(R.id.before_pay_off).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitForText(current, R.id.label, "您当前没有借款");
		mine = start(MyLoanActivity.class);
		// The pull-to-refresh wrapper holds the real ListView, whose adapter is read.
		final ListView history = ((RefreshLoadmoreListView) historyTab(mine).findViewById(R.id.listview)).getRefreshableView();
		waitUntil("history", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the one paid-off loan between the list's header and footer
				return history.getAdapter().getCount() == 3;
			}
		});
		// Index 1 is the loan row, past the header at 0.
		View row = history.getAdapter().getView(1, null, history);
		assertEquals("买电脑", text(row, R.id.title));
		// The current tab of the new page shows the paid-off view, polled until its refuse button
		// exists.
		final View settled = currentTab(mine);
		waitUntil("the paid-off page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return settled.findViewById(R.id.refuse) != null;
			}
		});
		settled.findViewById(R.id.refuse).performClick();
		assertTrue(mine.isFinishing());
	}

	// ---- helpers

	static String text(View root, int id) {
		// Casts to TextView; a missing view throws a NullPointerException instead of failing an
		// assertion.
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	static void waitForText(Activity activity, int id, String expected) throws Exception {
		// Searches the whole window through its decor view.
		waitForText(activity.getWindow().getDecorView(), id, expected);
	}

	static void waitForText(final View root, final int id, final String expected) throws Exception {
		waitUntil(expected, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A view not yet inflated keeps the poll going instead of throwing.
				return root.findViewById(id) != null && expected.equals(text(root, id));
			}
		});
	}

	static void waitUntilFinishing(final Activity activity) throws Exception {
		waitUntil("finishing", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	static View currentTab(MyLoanActivity mine) {
		// FragmentPagerAdapter names its fragments "android:switcher:" plus the pager id plus the
		// position; position 0 is the current loan.
		return mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
	}

	static View historyTab(MyLoanActivity mine) {
		// Position 1 of the same pager is the history list.
		return mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
	}

	/** The loan tab's tip once the tab shows again with the user's fresh state. */
	String tip(final int id) throws Exception {
		// A new main screen each call, so the tab loads the user's current state rather than an
		// earlier one.
		final ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
		main.pause().resume();
		final View tab = main.get().getSupportFragmentManager().findFragmentByTag("loan").getView();
		waitUntil("tip", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The tip text sits in a container that is shown or hidden, so the parent's
				// visibility is polled.
				return ((View) tab.findViewById(id).getParent()).getVisibility() == View.VISIBLE;
			}
		});
		return text(tab, id);
	}

	/** Picks an item of the single-choice dialog shown last. */
	static void pick(String item) {
		// Only the most recent AlertDialog is searched.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		pickIn(dialog.getListView(), item);
	}

	/** Clicks the row of a list that shows the given text. */
	static void pickIn(ListView list, String item) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are matched by String.valueOf, so any item type whose text equals the wanted
			// one is found.
			if (item.equals(String.valueOf(adapter.getItem(i)))) {
				list.performItemClick(list, i, adapter.getItemId(i));
				// Idling the main looper runs the click's posted work before the caller asserts.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// No row with that text fails the test.
		fail("no " + item + " in the list");
	}
}
