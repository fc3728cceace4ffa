package com.belriza.kpn.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.belriza.kpn.AppTestCase;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.setting.ChangePasswordActivity;
import com.belriza.kpn.activity.setting.SettingActivity;
import com.belriza.kpn.activity.user.AddSchoolActivity;
import com.belriza.kpn.activity.user.OpenOtherPlatformActivity;
import com.belriza.kpn.activity.user.account.FindPasswordActivity;
import com.belriza.kpn.activity.user.account.FindPasswordNextActivity;
import com.belriza.kpn.activity.user.account.LockSetupActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.activity.user.account.RegisterActivity;
import com.belriza.kpn.activity.user.account.SocialAuthSuccessActivity;
import com.belriza.kpn.activity.user.account.SocialBindActivity;
import com.belriza.kpn.activity.user.account.SocialRegisterActivity;
import com.belriza.kpn.server.StubServers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The account jobs through the real screens against the server stand-in.
 */
public class AccountJobsTest extends AppTestCase {

	/**
	 * Shown masked on the user tab as its first three and last four digits: 13812345678 becomes
	 * 138****5678.
	 */
	private static final String MOBILE = "13812345678";
	/**
	 * Seven characters, enough for the login screen, which refuses the five-character 12345 below.
	 */
	private static final String PASSWORD = "secret1";

	/**
	 * Walks the login screen's checks in the order it makes them: empty mobile, empty password,
	 * short password. A wrong password and a frozen account are then refused by the server, and a
	 * good login finally shows the account on the main screen.
	 */
	@Test
	public void loginRefusesEmptyAndWrongThenShowsAccountOnUserTab() throws Exception {
		StubServers.addUser(MOBILE, PASSWORD);
		// A pattern is already saved for this mobile, so the good login finishes the screen
		// instead of moving on to lock setup, as waitFinished below expects.
		app.preference.saveLock(MOBILE, "0123");
		// The controller is kept so the main screen can be stopped while the login screen is in
		// front, then restarted and resumed when it finishes.
		ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
		NewMainActivity main = controller.get();
		click(main, R.id.user);
		LoginActivity login = follow(main, LoginActivity.class);
		controller.pause().stop();

		// These three refusals are read right after the click, with no wait, because the screen
		// makes them before sending anything.
		click(login, R.id.login);
		assertEquals(app.getString(R.string.mobile_empty), toast());
		type(login, R.id.mobile, MOBILE);
		click(login, R.id.login);
		assertEquals(app.getString(R.string.password_empty), toast());
		type(login, R.id.password, "12345");
		click(login, R.id.login);
		assertEquals(app.getString(R.string.password_short_toast), toast());

		// A wrong password needs the server's reply, so the toast is polled for.
		type(login, R.id.password, "wrong99");
		click(login, R.id.login);
		waitForToast("密码错误");
		assertFalse(app.isLogin());
		assertFalse(login.isFinishing());

		// a frozen account is told so and stays out
		StubServers.setUser(MOBILE, "accountState", "-1");
		// The right password is typed now, so only the accountState set above keeps the login out.
		type(login, R.id.password, PASSWORD);
		click(login, R.id.login);
		// The dialog is matched by its content text, so any other latest dialog does not end the
		// wait.
		waitUntil("freeze dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && app.getString(R.string.dialog_account_freeze_content).equals(
						((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
			}
		});
		assertFalse(app.isLogin());
		// The dialog is closed with its ok button so the next click reaches the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

		// With the state back at 0, the same typed password gets through.
		StubServers.setUser(MOBILE, "accountState", "0");
		click(login, R.id.login);
		waitFinished(login);
		assertTrue(app.isLogin());
		// Restart, result, then resume: the main screen gets the login's result before it resumes,
		// as the system orders it.
		controller.restart();
		back(main, login);
		controller.resume();
		// The tab fills in after the login, so the masked mobile is polled for.
		waitUntil("user tab", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = main.findViewById(R.id.user_mobile);
				return v != null && v.isShown() && "138****5678".equals(text(main, R.id.user_mobile));
			}
		});
	}

	/**
	 * Register refuses a taken mobile, a code sent to another number, a wrong code and an unticked
	 * protocol. A good registration then offers lock setup and adding a school. The login screen
	 * then finishes with register_success and opens the other-platform screen.
	 */
	@Test
	public void registerRefusesTakenMobileAndWrongCodeThenSetsPatternAndOffersSchoolAndAccount() throws Exception {
		StubServers.addUser(MOBILE, PASSWORD);
		String mobile = "13900001111";
		LoginActivity login = openLogin();
		click(login, R.id.register);
		RegisterActivity register = follow(login, RegisterActivity.class);

		type(register, R.id.mobile, MOBILE);
		click(register, R.id.getVerifyCode);
		waitForToast(app.getString(R.string.mobile_exist_toast));
		assertNull(StubServers.smsCode(MOBILE));

		type(register, R.id.mobile, mobile);
		click(register, R.id.getVerifyCode);
		waitForToast(app.getString(R.string.verify_code_sended));
		String code = StubServers.smsCode(mobile);
		type(register, R.id.password, PASSWORD);
		// the code is for the number it was sent to, not for one typed afterwards
		StubServers.registerWithoutCodeCheck();
		type(register, R.id.mobile, "13900001112");
		type(register, R.id.verify_code, code);
		click(register, R.id.register);
		assertEquals(app.getString(R.string.verify_code_error), toast());
		// quiet lets any request in flight answer, so the missing user below is not just a reply
		// still on its way.
		quiet();
		assertNull(StubServers.getUser("13900001112", "userId"));
		type(register, R.id.mobile, mobile);

		// A code sure to differ from the real one: 222222 when the real code is 111111, else
		// 111111.
		type(register, R.id.verify_code, code.equals("111111") ? "222222" : "111111");
		click(register, R.id.register);
		assertEquals(app.getString(R.string.verify_code_error), toast());

		type(register, R.id.verify_code, code);
		// The protocol box starts ticked: unticking it makes the screen refuse, and ticking it
		// again lets registration go on.
		click(register, R.id.procotol_checkbox);
		click(register, R.id.register);
		assertEquals(app.getString(R.string.must_agree_protocol), toast());
		click(register, R.id.procotol_checkbox);
		click(register, R.id.register);
		waitFinished(register);
		assertEquals(PASSWORD, StubServers.getUser(mobile, "password"));
		assertTrue(app.isLogin());
		back(login, register);

		// No pattern is saved for the new mobile, so after registration the login screen opens
		// lock setup.
		LockSetupActivity lock = follow(login, LockSetupActivity.class);
		// The same pattern drawn twice ends the setup and saves a lock for the new mobile.
		drawPattern(lock);
		drawPattern(lock);
		assertTrue(lock.isFinishing());
		assertNotNull(app.preference.getLock(mobile));
		back(login, lock);

		// After lock setup the login screen opens add school. Its right button leaves without
		// saving, and the login screen then finishes.
		AddSchoolActivity school = follow(login, AddSchoolActivity.class);
		click(school, R.id.right_btn);
		back(login, school);
		assertTrue(login.isFinishing());
		assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("register_success", false));
		OpenOtherPlatformActivity offer = follow(login, OpenOtherPlatformActivity.class);
		assertTrue(offer.getIntent().getBooleanExtra("is_from_register_success", false));
	}

	/**
	 * Saving with no school is refused on the screen. A school picked from the server's list is
	 * shown and then stored for the account.
	 */
	@Test
	public void addSchoolRefusesEmptyAndSavesChosenSchool() throws Exception {
		signIn(MOBILE, PASSWORD);
		final AddSchoolActivity school = start(AddSchoolActivity.class);
		click(school, R.id.save);
		assertEquals(app.getString(R.string.add_school_empty_toast), toast());

		// The school row is clicked on every poll until a dialog shows, so a click made before the
		// schools arrived is tried again.
		waitUntil("schools", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				school.findViewById(R.id.school_layout).performClick();
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView schools = (ListView) dialog.findViewById(R.id.dialog_list_second);
		schools.performItemClick(null, 1, 1);
		assertEquals("京华师范大学", text(school, R.id.school_text));
		click(school, R.id.save);
		waitFinished(school);
		assertEquals("京华师范大学", StubServers.getUser(MOBILE, "school"));
	}

	/**
	 * Find password refuses an unknown mobile, a code for MOBILE once another number was asked
	 * for, and mismatched new passwords. The right code and matching passwords change the password
	 * on the server.
	 */
	@Test
	public void findPasswordSendsCodeToKnownMobileAndNewPasswordSignsIn() throws Exception {
		StubServers.addUser(MOBILE, PASSWORD);
		LoginActivity login = openLogin();
		click(login, R.id.forgetPassword);
		FindPasswordActivity find = follow(login, FindPasswordActivity.class);

		type(find, R.id.mobile, "13900009999");
		click(find, R.id.getVerifyCode);
		// A refused number still starts the countdown, so the button stays disabled.
		waitForToast(app.getString(R.string.mobile_not_exist));

		// the button comes back when the 60-second countdown ends
		assertFalse(find.findViewById(R.id.getVerifyCode).isEnabled());
		// Advancing the main looper's clock by 61 seconds runs the 60-second countdown to its end
		// without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(app.getString(R.string.get_verify_code), text(find, R.id.getVerifyCode));
		type(find, R.id.mobile, MOBILE);
		click(find, R.id.getVerifyCode);
		waitForToast(app.getString(R.string.verify_code_sended));
		String code = StubServers.smsCode(MOBILE);

		// asking for another number's code ends the first one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// The countdown from MOBILE's code is run out first, so the button can be clicked for the
		// other number.
		type(find, R.id.mobile, "13900009999");
		click(find, R.id.getVerifyCode);
		waitForToast(app.getString(R.string.mobile_not_exist));
		type(find, R.id.verify_code, code);
		click(find, R.id.next_step);
		// The earlier code is refused by the screen itself, read at once, and no next screen is
		// started.
		assertEquals(app.getString(R.string.verify_code_error), toast());
		assertNull(shadowOf(find).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		type(find, R.id.mobile, MOBILE);
		click(find, R.id.getVerifyCode);
		waitForToast(app.getString(R.string.verify_code_sended));
		type(find, R.id.verify_code, StubServers.smsCode(MOBILE));
		click(find, R.id.next_step);
		FindPasswordNextActivity next = follow(find, FindPasswordNextActivity.class);

		type(next, R.id.password, "newpass1");
		type(next, R.id.password_again, "newpass2");
		click(next, R.id.submit);
		// Mismatched passwords are refused on the screen before any request.
		assertEquals(app.getString(R.string.find_password_not_same_toast), toast());
		type(next, R.id.password_again, "newpass1");
		click(next, R.id.submit);
		waitFinished(next);

		// Fresh login screens show that the old password now fails and the new one signs in.
		assertLogin(start(LoginActivity.class), PASSWORD, false);
		assertLogin(start(LoginActivity.class), "newpass1", true);
	}

	/**
	 * Change password is reached through the user tab and settings. The screen refuses a new
	 * password equal to the old one, a mismatched repeat and a wrong old password, and a good
	 * change logs the user out.
	 */
	@Test
	public void changePasswordFromSettingsThenOldFailsAndNewWorks() throws Exception {
		signIn(MOBILE, PASSWORD);
		NewMainActivity main = start(NewMainActivity.class);
		click(main, R.id.user);
		click(main, R.id.user_item_setting);
		SettingActivity setting = follow(main, SettingActivity.class);
		click(setting, R.id.change_password);
		ChangePasswordActivity change = follow(setting, ChangePasswordActivity.class);

		type(change, R.id.old_password, PASSWORD);
		type(change, R.id.password, PASSWORD);
		type(change, R.id.password_again, PASSWORD);
		click(change, R.id.submit);
		assertEquals(app.getString(R.string.old_password_and_new_password_same_toast), toast());
		type(change, R.id.password, "newpass1");
		click(change, R.id.submit);
		assertEquals(app.getString(R.string.new_password_and_new_password_again_not_same_toast), toast());
		// Both new fields now match, so this refusal comes from the server checking the old
		// password.
		type(change, R.id.old_password, "wrong99");
		type(change, R.id.password_again, "newpass1");
		click(change, R.id.submit);
		waitForToast("原密码错误");
		type(change, R.id.old_password, PASSWORD);
		click(change, R.id.submit);
		waitFinished(change);
		// A password change ends the session.
		assertFalse(app.isLogin());
		// Handing the result back finishes settings, and settings' own result turns the main
		// screen to the loan tab.
		back(setting, change);
		assertTrue(setting.isFinishing());
		back(main, setting);
		assertTrue(((RadioButton) main.findViewById(R.id.loan)).isChecked());

		// Settings also started a login screen, which checks the old and new passwords.
		LoginActivity login = follow(setting, LoginActivity.class);
		assertLogin(login, PASSWORD, false);
		assertLogin(login, "newpass1", true);
	}

	/**
	 * A new social account is offered bind or register. Binding adds an alias to an existing user,
	 * after which the same social account signs straight in. Another social account registers a
	 * new user with an alias.
	 */
	@Test
	public void socialSignInOffersBindOrRegister() throws Exception {
		StubServers.addUser(MOBILE, PASSWORD);
		LoginActivity login = openLogin();
		SocialAuthSuccessActivity auth = socialSignIn(login, R.id.share_qq);
		click(auth, R.id.bind);
		SocialBindActivity bind = follow(auth, SocialBindActivity.class);
		type(bind, R.id.mobile, MOBILE);
		type(bind, R.id.password, PASSWORD);
		click(bind, R.id.bind);
		waitFinished(bind);
		assertEquals(1, ((JSONArray) StubServers.getUser(MOBILE, "aliases")).size());
		back(auth, bind);
		back(login, auth);
		// No pattern is saved for the bound mobile yet, so lock setup follows, and drawing one
		// lets the login screen finish.
		LockSetupActivity lock = follow(login, LockSetupActivity.class);
		drawPattern(lock);
		drawPattern(lock);
		back(login, lock);
		assertTrue(login.isFinishing());

		// the same social account now signs straight in, also after a failed password login
		app.logout();
		// A failed password login for an unknown mobile does not stop the social button from
		// signing in.
		final LoginActivity again = start(LoginActivity.class);
		type(again, R.id.mobile, "13900007777");
		type(again, R.id.password, "wrong99");
		click(again, R.id.login);
		waitForToast("用户不存在");
		click(again, R.id.share_qq);
		waitFinished(again);
		assertEquals(MOBILE, app.user.mobile);
		// A pattern was saved above, so this login starts no lock setup.
		assertNull(shadowOf(again).getNextStartedActivity());
		// The login name is the bound mobile, and no password is stored for a social sign-in.
		assertEquals(MOBILE, app.preference.getLoginName());
		assertEquals("", app.preference.getPassword());

		// another social account registers a new one
		app.logout();
		login = start(LoginActivity.class);
		auth = socialSignIn(login, R.id.share_weibo);
		click(auth, R.id.register);
		SocialRegisterActivity register = follow(auth, SocialRegisterActivity.class);
		String mobile = "13900002222";
		type(register, R.id.mobile, mobile);
		click(register, R.id.getVerifyCode);
		waitForToast(app.getString(R.string.verify_code_sended));
		type(register, R.id.password, PASSWORD);
		type(register, R.id.verify_code, StubServers.smsCode(mobile));
		// the code is for the number it was sent to, not for one typed afterwards
		StubServers.registerWithoutCodeCheck();
		type(register, R.id.mobile, "13900002223");
		click(register, R.id.register);
		assertEquals(app.getString(R.string.verify_code_error), toast());
		quiet();
		assertNull(StubServers.getUser("13900002223", "userId"));
		type(register, R.id.mobile, mobile);
		click(register, R.id.register);
		waitFinished(register);
		assertEquals(mobile, app.user.mobile);
		assertEquals(1, ((JSONArray) StubServers.getUser(mobile, "aliases")).size());
		back(auth, register);
		back(login, auth);
		// The new mobile has no pattern, so the login screen offers lock setup.
		follow(login, LockSetupActivity.class);
	}

	// ---- helpers

	/** The login screen as the app opens it: the user tab of the main screen, logged out. */
	private static LoginActivity openLogin() {
		// Clicking the user tab while logged out starts the login screen.
		NewMainActivity main = start(NewMainActivity.class);
		click(main, R.id.user);
		return follow(main, LoginActivity.class);
	}

	/** Clicks a social sign-in button of a new social account: the bind-or-register screen opens. */
	private SocialAuthSuccessActivity socialSignIn(final LoginActivity login, int button) throws Exception {
		click(login, button);
		waitUntil("social auth", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		// A new social account is not signed in until it is bound or registered.
		assertFalse(app.isLogin());
		return follow(login, SocialAuthSuccessActivity.class);
	}

	/**
	 * Logs out first so isLogin reflects only this attempt. A refused attempt is awaited through
	 * the wrong-password toast, and a good one through the login state.
	 */
	private void assertLogin(LoginActivity login, String password, final boolean works) throws Exception {
		app.logout();
		type(login, R.id.mobile, MOBILE);
		type(login, R.id.password, password);
		click(login, R.id.login);
		if (works) {
			waitUntil("login", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return app.isLogin();
				}
			});
		} else {
			waitForToast("密码错误");
			assertFalse(app.isLogin());
		}
	}

	private static void waitForToast(final String text) throws Exception {
		waitUntil("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/**
	 * Polls isFinishing, which is set by finish(), so the result code and intent are in place for
	 * back to hand on.
	 */
	private static void waitFinished(final Activity activity) throws Exception {
		waitUntil(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** The finished child's result goes back to the parent, as the system would deliver it. */
	private static void back(Activity parent, Activity child) {
		// The child's own intent stands for the request it was started with, and the idle runs
		// what the parent does with the result.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the left column and the bottom row's middle point on the screen's pattern view. */
	private static void drawPattern(Activity activity) {
		// The view is cut into a 3 by 3 grid, and each point is a cell's centre: cell (column,
		// row) lies at ((column + 0.5) w, (row + 0.5) h). In a 300 by 300 view w is 100, so the
		// first touch is at (50, 50) and the last at (150, 250).
		View view = activity.findViewById(R.id.lock_pattern);
		float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
		float[][] points = { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 1, 2 } };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// The first point presses down and the others move, with event times one millisecond
			// apart.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (points[i][0] + 0.5f) * w, (points[i][1] + 0.5f) * h, 0));
		}
		// The finger lifts on the last point, and the idle lets the view handle the finished
		// pattern.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 1.5f * w, 2.5f * h, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
