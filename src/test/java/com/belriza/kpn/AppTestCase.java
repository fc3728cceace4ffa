package com.belriza.kpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.server.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Base of the tests that run the app's screens against the server stand-in started in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected KaopuniaoApp app;

	@Before
	public void startServers() throws Exception {
		StubServers.start();
		StubServers.reset();
		app = KaopuniaoApp.getInstance();
	}

	/** Lets the replies still in flight land while this test's app is up, not in the next test. */
	@After
	public void letRepliesLand() throws Exception {
		quiet();
	}

	/** Runs the main looper until the server stand-ins have answered nothing for 300 ms (10 s at most). */
	protected static void quiet() throws Exception {
		long now = System.currentTimeMillis();
		long end = now + 10000;
		long quietSince = now;
		while (now < end && now - quietSince < 300) {
			settle(20);
			now = System.currentTimeMillis();
			if (StubServers.answering()) {
				quietSince = now;
			}
		}
	}

	/** Runs the main looper, where android-async-http delivers its replies, until the condition holds. */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets the requests in flight answer: runs the main looper for the given time. */
	protected static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> activityClass) {
		return Robolectric.buildActivity(activityClass).setup().get();
	}

	/**
	 * Asserts that the activity started the expected screen, then starts it as the system would: with a copy of the
	 * intent, its extras parcelled, so the screen gets no object of the caller's.
	 */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		Parcel parcel = Parcel.obtain();
		next.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return start(expected, copy);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in on the login screen the activity started for a result, and hands the result back. */
	protected static void logInFrom(Activity from, String mobile, String password) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
		final LoginActivity login = start(LoginActivity.class, request.intent);
		type(login, R.id.mobile, mobile);
		type(login, R.id.password, password);
		click(login, R.id.login);
		waitUntil("login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		shadowOf(from).callOnActivityResult(request.requestCode, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** Signs a new account in through the login screen, reached from the main screen as in the app. */
	protected LoginActivity signIn(String mobile, String password) throws Exception {
		StubServers.addUser(mobile, password);
		return logIn(mobile, password);
	}

	/** Signs an account the test has already made (and set up) in, as signIn does. */
	protected LoginActivity logIn(String mobile, String password) throws Exception {
		start(NewMainActivity.class);
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.mobile, mobile);
		type(login, R.id.password, password);
		click(login, R.id.login);
		waitUntil("login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.isLogin();
			}
		});
		return login;
	}
}
