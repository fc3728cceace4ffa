/*
 * Drives the start-up and main-screen flows through real activities against StubServers, whose
 * users, balances and failures each test seeds first. Patterns are drawn as synthetic touch events
 * on the lock view. Results between screens are handed back by hand through Robolectric shadows.
 * Shared helpers draw a pattern, poll until an activity finishes or a view shows a text, and start
 * the splash screen and wait for it to finish. Each test then follows the chain of started
 * activities one screen at a time and checks login state, saved preferences and shown texts along
 * the way.
 */
package com.belriza.kpn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWIMKit;
import com.belriza.kpn.AppTestCase;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.SplashActivity;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;
import com.belriza.kpn.activity.setting.SettingActivity;
import com.belriza.kpn.activity.user.AccountVerifyActivity;
import com.belriza.kpn.activity.user.account.LockActivity;
import com.belriza.kpn.activity.user.account.LockSetupActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.activity.user.loan.MyLoanActivity;
import com.belriza.kpn.server.StubServers;
import com.belriza.kpn.view.LockPatternView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * The start and main-screen jobs: unlock on start, pattern setup and change, the five tabs, and the
 * login that a token-expiry reply opens.
 */
public class StartJobsTest extends AppTestCase {

	/**
	 * The masked form shown on screen keeps the first three and last four digits: 13912345678 is
	 * shown as 139****5678.
	 */
	private static final String MOBILE = "13912345678";
	private static final String PASSWORD = "abc12345";

	/** Draws the pattern, cells numbered 1-9 row by row as in LockPatternView.patternToString. */
	private static void draw(Activity activity, String cells) {
		LockPatternView view = (LockPatternView) activity.findViewById(R.id.lock_pattern);
		// Each cell is a third of the inner size. With 300 px of width and no padding, w is 100,
		// so column 1 is centred at x = 150.
		float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
		float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length(); i++) {
			// Cell characters map to 0-8. For '5', cell is 4, so the column is 4 % 3 = 1 and the
			// row is 4 / 3 = 1: the centre cell.
			int cell = cells.charAt(i) - '1';
			float x = view.getPaddingLeft() + w * (cell % 3 + 0.5f);
			float y = view.getPaddingTop() + h * (cell / 3 + 0.5f);
			// The first point presses down and later points move, so the view sees one continuous
			// stroke through every cell in order.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Event times rise by one per point from the same down time, so the events read as one
			// gesture in order.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
			if (i == cells.length() - 1) {
				// The lift comes at the last point, one tick after it, and ends the stroke so the
				// view can check the pattern.
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	private static void waitFinishing(final Activity activity) throws Exception {
		// The activity's class name forms the wait label, so a timeout names the screen that never
		// moved on.
		waitUntil(activity.getClass().getSimpleName() + " to go on", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		waitUntil(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View view = activity.findViewById(id);
				// The view must exist and be shown, not only hold the text. A view that is not a
				// TextView makes the cast throw.
				return view != null && view.isShown() && text.equals(((TextView) view).getText().toString());
			}
		});
	}

	/**
	 * Waiting until the splash finishes makes sure it has already chosen and started the next
	 * screen, which the caller then follows from the returned splash.
	 */
	private SplashActivity launch() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		waitFinishing(splash);
		return splash;
	}

	@Test
	public void savedLoginAndPatternOpenUnlockScreenRightPatternOpensMainSixWrongLogOut() throws Exception {
		StubServers.addUser(MOBILE, PASSWORD);
		// Marking the guide as seen keeps the splash from routing to it, so the saved login and
		// pattern decide the next screen.
		app.preference.saveGuide();
		app.preference.saveLoginNameAndPassword(MOBILE, PASSWORD);
		app.preference.saveLock(MOBILE, "1235");
		StubServers.setBalance(MOBILE, 88, 0);
		// Logging the IM out first means the wait below passes only if this start logs it in
		// again.
		WXAPI.getInstance().logout(null);

		LockActivity lock = follow(launch(), LockActivity.class);
		// The saved login is already applied while the unlock screen is up, before any pattern is
		// drawn.
		assertTrue(app.isLogin());
		draw(lock, "1235");
		final NewMainActivity main = follow(lock, NewMainActivity.class);
		// The saved login logs into the IM too, with the app's contacts.
		waitUntil("IM login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the IM's logged-in id equals the user's friendIdBaichuan field,
				// which the app's login filled in.
				return app.user.friendIdBaichuan.equals(WXAPI.getInstance().getLoginUserId());
			}
		});
		assertEquals("在线客服", WXAPI.getInstance().getContactProfileCallback().onFetchContactInfo("kaopuniaoservice").getShowName());
		// The wallet and user tabs show the account each time they are shown.
		for (int i = 0; i < 2; i++) {
			click(main, R.id.wallet);
			waitForText(main, R.id.available_amount, "88.00");
			click(main, R.id.user);
			waitForText(main, R.id.user_mobile, "139****5678");
		}

		lock = follow(launch(), LockActivity.class);
		// Each wrong pattern lowers the remaining count: the toast says 5 after the first try and
		// 1 after the fifth.
		for (int i = 1; i <= 5; i++) {
			draw(lock, "1478");
			assertEquals("手势密码错误，还可以再输入" + (6 - i) + "次", toast());
		}
		assertTrue(app.isLogin());
		// The sixth wrong try logs out, clears the saved login name and still opens the main
		// screen.
		draw(lock, "1478");
		follow(lock, NewMainActivity.class);
		assertFalse(app.isLogin());
		assertEquals("", app.preference.getLoginName());
		// Without the saved login the next start goes to the main screen.
		follow(launch(), NewMainActivity.class);
	}

	@Test
	public void forgottenPatternLogsInAgainBeforeAnyMainScreenExists() throws Exception {
		StubServers.addUser(MOBILE, PASSWORD);
		app.preference.saveGuide();
		app.preference.saveLoginNameAndPassword(MOBILE, PASSWORD);
		app.preference.saveLock(MOBILE, "1235");
		// A fresh process: the unlock screen comes before any main screen.
		NewMainActivity.instance = null;

		LockActivity lock = follow(launch(), LockActivity.class);
		click(lock, R.id.forget_lock);
		final LoginActivity login = follow(lock, LoginActivity.class);
		type(login, R.id.mobile, MOBILE);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.login);
		// A new pattern is set after the login, and the next start asks for it.
		waitUntil("pattern setup", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent in the queue, so the follow below still finds the started
				// setup screen.
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		LockSetupActivity setup = follow(login, LockSetupActivity.class);
		draw(setup, "7895");
		draw(setup, "7895");
		// The setup result is handed to the login screen by hand, which finishes it. The login's
		// result then goes to the lock screen, which opens the main screen.
		shadowOf(login).receiveResult(setup.getIntent(), shadowOf(setup).getResultCode(), null);
		assertTrue(login.isFinishing());
		shadowOf(lock).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		// Gives the lock screen time to act on the result before its next activity is taken.
		settle(200);
		follow(lock, NewMainActivity.class);
		assertTrue(app.isLogin());
		assertEquals("7895", app.preference.getLock(MOBILE));
		lock = follow(launch(), LockActivity.class);
		draw(lock, "7895");
		follow(lock, NewMainActivity.class);
	}

	@Test
	public void patternIsSetAfterLoginAndChangedFromSettings() throws Exception {
		LoginActivity login = signIn(MOBILE, PASSWORD);
		LockSetupActivity setup = follow(login, LockSetupActivity.class);
		// Three cells are below the minimum of four, so the draw is refused and the screen stays
		// on the first step.
		draw(setup, "125");
		assertEquals("至少连接4个点，请重新绘制", toast());
		draw(setup, "1235");
		assertEquals("请再次绘制手势密码", text(setup, R.id.label));
		// The second, matching draw confirms the pattern, saves it under the mobile and finishes
		// the setup screen.
		draw(setup, "1235");
		assertEquals("1235", app.preference.getLock(MOBILE));
		assertTrue(setup.isFinishing());
		// This takes the queued setup request off the login's shadow and hands the setup's result
		// to the login screen.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
				shadowOf(setup).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// Changing it asks for the password first.
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.change_lock);
		// Changing the pattern first sends the user to the password check, not straight to setup.
		AccountVerifyActivity verify = follow(setting, AccountVerifyActivity.class);
		assertEquals(MOBILE, text(verify, R.id.mobile));
		type(verify, R.id.password, "wrong99");
		click(verify, R.id.verify);
		// The wrong password is refused only after the server replies, so the toast is polled
		// instead of read once.
		waitUntil("refused", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "密码错误".equals(toast());
			}
		});
		type(verify, R.id.password, PASSWORD);
		click(verify, R.id.verify);
		waitFinishing(verify);
		// The verify screen finishes and starts setup with is_change_lock set.
		setup = follow(verify, LockSetupActivity.class);
		assertTrue(setup.getIntent().getBooleanExtra("is_change_lock", false));
		draw(setup, "7895");
		draw(setup, "7895");
		assertEquals("7895", app.preference.getLock(MOBILE));
		assertTrue(setup.isFinishing());
	}

	@Test
	public void settingsRateWithoutStoreStaysAndLogoutWithoutImKitOpensMain() throws Exception {
		signIn(MOBILE, PASSWORD);
		// Drains every intent the login queued on the application, so the null check below sees
		// only what the settings screen starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the lock setup after the login is not followed
		}
		// With checking on, starting an intent that no activity resolves throws
		// ActivityNotFoundException. The rate entry must therefore handle the missing store
		// itself.
		shadowOf(app).checkActivities(true);
		SettingActivity setting = start(SettingActivity.class);
		// No store is installed here: the rate entry opens nothing and the screen stays.
		click(setting, R.id.goto_appstore);
		assertNull(shadowOf(setting).getNextStartedActivity());
		assertFalse(setting.isFinishing());

		// Without an IM kit the logout still ends on the main screen, with no loading left.
		YWIMKit kit = LoginSampleHelper.getInstance().getIMKit();
		// The IM kit field is cleared by reflection and restored in finally, so later tests get
		// the kit back even if this part fails.
		ReflectionHelpers.setField(LoginSampleHelper.getInstance(), "mIMKit", null);
		try {
			click(setting, R.id.logout_layout);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
			// Runs the work posted by the logout before its outcome is checked.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			ReflectionHelpers.setField(LoginSampleHelper.getInstance(), "mIMKit", kit);
		}
		assertFalse(app.isLogin());
		assertEquals(View.GONE, setting.findViewById(R.id.loading).getVisibility());
		follow(setting, NewMainActivity.class);
	}

	@Test
	public void loanAndInvestOpenAtOnceGatedTabsOpenAfterLoginBackTwiceLeaves() throws Exception {
		StubServers.addUser(MOBILE, PASSWORD);
		app.preference.saveLock(MOBILE, "1235");
		NewMainActivity main = start(NewMainActivity.class);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("loan").isVisible());
		click(main, R.id.invest);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("invest").isVisible());
		// Neither the loan tab nor the invest tab needs a login, so nothing is started.
		assertNull(shadowOf(main).getNextStartedActivity());

		// A cancelled login goes back to the loan tab.
		click(main, R.id.message);
		// The message tab needs a login, so it starts the login screen for a result.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
		// Delivering RESULT_CANCELED stands for the user backing out of the login.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.loan)).isChecked());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("loan").isVisible());

		String[] gated = {"message", "wallet", "user"};
		int[] ids = {R.id.message, R.id.wallet, R.id.user};
		// The tabs are tried in turn. Logging out before each click makes every gated tab ask for
		// a login again, and settle lets the tab switch finish after the login.
		for (int i = 0; i < gated.length; i++) {
			app.logout();
			click(main, ids[i]);
			logInFrom(main, MOBILE, PASSWORD);
			settle(300);
			assertTrue(gated[i], main.getSupportFragmentManager().findFragmentByTag(gated[i]).isVisible());
		}

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed with a toast and returns false without finishing. The
		// second press within the window finishes the screen.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void expiredTokenOpensLoginAndLoginSuccessReloadsTheScreen() throws Exception {
		signIn(MOBILE, PASSWORD);
		app.preference.saveLock(MOBILE, "1235");
		// The stub servers answer this token with a token-expiry reply, which makes the screen
		// start the login.
		app.userToken = "expired";
		MyLoanActivity myLoan = start(MyLoanActivity.class);
		ShadowActivity shadow = shadowOf(myLoan);
		waitUntil("the login screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ShadowActivity.IntentForResult next = shadowOf(myLoan).peekNextStartedActivityForResult();
				return next != null && LoginActivity.class.getName().equals(next.intent.getComponent().getClassName());
			}
		});
		assertEquals("登录已过期，请重新登录", toast());
		ViewPager pager = (ViewPager) myLoan.findViewById(R.id.viewpager);
		// The current-loan page has no borrow button yet, because its load was turned away.
		assertEquals(null, pager.getChildAt(0).findViewById(R.id.goto_borrow));
		// The current and history lists each asked for a login.
		settle(300);
		logInFrom(myLoan, MOBILE, PASSWORD);
		// The login request still queued gets RESULT_OK under its own request code, so the screen
		// reloads its lists.
		shadow.callOnActivityResult(shadow.getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, null);
		waitUntil("the current loan reloaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pager.getChildAt(0).findViewById(R.id.goto_borrow) != null;
			}
		});
	}
}
