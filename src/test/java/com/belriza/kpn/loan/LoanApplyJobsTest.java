/*
 * Robolectric tests drive the loan application through its hub screen against StubServers. The
 * test saves basic info, school, personal info and ID pictures in turn, and after each the hub is
 * paused and resumed and shows 25% more done. Two nested content providers supply the contacts and
 * pictures that the contact picker and album read, and they are registered with Robolectric when
 * the test needs them. Pictures extends Contacts and only overrides query, and it keeps the cursor
 * it gave out so the test can check that the album closed it. Results of picker, camera, album,
 * editor, coupon and confirm screens are fed back by hand with receiveResult, using intents peeked
 * before follow.
 */
package com.belriza.kpn.loan;

import static com.belriza.kpn.loan.LoanJobsTest.ME;
import static com.belriza.kpn.loan.LoanJobsTest.pick;
import static com.belriza.kpn.loan.LoanJobsTest.pickIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belriza.kpn.AppTestCase;
import com.belriza.kpn.Constants;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.AlbumActivity;
import com.belriza.kpn.activity.CameraActivity;
import com.belriza.kpn.activity.WebViewActivity;
import com.belriza.kpn.activity.loan.AuthInfoActivity;
import com.belriza.kpn.activity.loan.ConfirmSubmitActivity;
import com.belriza.kpn.activity.loan.ContactListActivity;
import com.belriza.kpn.activity.loan.EditImageActivity;
import com.belriza.kpn.activity.loan.EduInfoActivity;
import com.belriza.kpn.activity.loan.LoanInfoActivity;
import com.belriza.kpn.activity.loan.LoanSubmitSuccessActivity;
import com.belriza.kpn.activity.loan.NewLoanApplyActivity;
import com.belriza.kpn.activity.loan.PersonalInfoActivity;
import com.belriza.kpn.activity.loan.TicketListActivity;
import com.belriza.kpn.activity.user.loan.MyLoanActivity;
import com.belriza.kpn.server.StubServers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The loan application against the server stand-in: each part saved from the hub, pictures, a coupon, submit.
 */
public class LoanApplyJobsTest extends AppTestCase {

	/** The device's contacts as the contacts provider gives them. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Nothing to set up: the one contact is built fresh in each query.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query answers with the same single contact, whatever the uri, projection or
			// selection.
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			c.addRow(new Object[] { "王小明", "138 0000-1111" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The device's pictures as the media provider gives them. */
	public static class Pictures extends Contacts {
		/** The cursor last given out. */
		static Cursor given;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The caller's projection becomes the column names. Each row holds two values, an id
			// and a file path, so a projection of any other length makes addRow throw
			// IllegalArgumentException.
			MatrixCursor c = new MatrixCursor(projection);
			try {
				c.addRow(new Object[] { 1L, picture("front") });
				c.addRow(new Object[] { 2L, picture("back") });
			} catch (Exception e) {
				// picture() throws checked exceptions that query cannot declare, so they are
				// rethrown unchecked.
				throw new IllegalStateException(e);
			}
			// Kept so the test can check later that the album closed the cursor once it had read
			// it.
			given = c;
			return c;
		}
	}

	@Test
	public void applicationSavesEachPartThenSubmits() throws Exception {
		signIn(ME, "pass1234");
		// Registered under the media authority, so the album's picture query reaches Pictures.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		// The coupon's id is kept to check later that choosing it stores the same value in
		// app.userPromotionId.
		int coupon = StubServers.givePromotion(ME, 1);
		ActivityController<NewLoanApplyActivity> controller = Robolectric.buildActivity(NewLoanApplyActivity.class).setup();
		final NewLoanApplyActivity hub = controller.get();
		// Until the account is opened, the hub's button offers opening it and nothing is counted
		// done.
		waitForText(hub, R.id.submit, hub.getString(R.string.open_other_platform));
		assertEquals("您的借款资料已完成0%", text(hub, R.id.percent));
		// the open-account step reaches the gateway's page
		click(hub, R.id.submit);
		waitUntil("gateway page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hub.isFinishing();
			}
		});
		Intent web = shadowOf(hub).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("web_content").contains("UserRegister"));
		// Once the user state is 2, a fresh hub offers to submit the info. It stays disabled until
		// all four parts are saved.
		StubServers.setUser(ME, "userState", 2);
		controller = Robolectric.buildActivity(NewLoanApplyActivity.class).setup();
		NewLoanApplyActivity hub2 = controller.get();
		waitForText(hub2, R.id.submit, hub2.getString(R.string.submit_info));
		assertTrue(!hub2.findViewById(R.id.submit).isEnabled());

		// basic info: the title rule and the protocol are checked; the repayment follows amount, rate and term
		click(hub2, R.id.loan_layout);
		LoanInfoActivity info = follow(hub2, LoanInfoActivity.class);
		waitForText(info, R.id.amount_text, "1000.00");
		// Two characters fail the four-character minimum; the five-character title below passes.
		type(info, R.id.title_edit, "买书");
		click(info, R.id.save);
		assertEquals("借款标题不能少于4个字", toast());
		type(info, R.id.title_edit, "买一台电脑");
		click(info, R.id.save);
		assertEquals(info.getString(R.string.must_agree_loan_person_protocol), toast());
		click(info, R.id.use_layout);
		pick("教育培训");
		click(info, R.id.amount_layout);
		pick("3000.00");
		click(info, R.id.duration_layout);
		pick("3个月");
		// 3000 * 0.01 * 1.01^3 / (1.01^3 - 1) = 1020.066, three of them 3060.199
		assertEquals("每月还款：1020.07元", text(info, R.id.pay_month));
		assertEquals("还款总额：3060.20元", text(info, R.id.pay_total));
		((CheckBox) info.findViewById(R.id.procotol_checkbox)).setChecked(true);
		click(info, R.id.save);
		waitUntilFinished(info);
		assertEquals("保存成功", toast());
		// Each of the four saved parts adds a quarter: 25%, 50%, 75%, then 100%.
		resumeAndExpect(controller, "25%");
		click(hub2, R.id.loan_layout);
		LoanInfoActivity again = follow(hub2, LoanInfoActivity.class);
		// Reopening the saved basic info reads back the title, amount, term and the repayment
		// derived from them.
		waitForText(again, R.id.title_edit, "买一台电脑");
		assertEquals("3000.00", text(again, R.id.amount_text));
		assertEquals("3个月", text(again, R.id.duration_text));
		assertEquals("每月还款：1020.07元", text(again, R.id.pay_month));

		// school: graduation must come after enrolment
		click(hub2, R.id.edu_layout);
		final EduInfoActivity edu = follow(hub2, EduInfoActivity.class);
		waitUntil("school list and profile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edu.findViewById(R.id.save).isShown();
			}
		});
		click(edu, R.id.school_layout);
		Dialog schools = ShadowDialog.getLatestDialog();
		synchronized (StubServers.class) {
			// the server has not answered with the school's colleges yet: the college picker opens empty
			pickIn((ListView) schools.findViewById(R.id.dialog_list_second), "北方理工大学");
			click(edu, R.id.college_layout);
			AlertDialog early = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(early.isShowing());
			assertEquals(0, early.getListView().getAdapter().getCount());
			early.dismiss();
		}
		// collegeNames is private, so it is read by reflection until the school's colleges have
		// arrived.
		waitUntil("colleges", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !((List<?>) field(edu, "collegeNames")).isEmpty();
			}
		});
		click(edu, R.id.college_layout);
		pick("计算机学院");
		// Enrolment and graduation both in 2012 are refused. Graduation must be a later year, and
		// 2016 passes.
		click(edu, R.id.in_school_time_layout);
		pick("2012年");
		click(edu, R.id.out_school_time_layout);
		pick("2012年");
		click(edu, R.id.degree_layout);
		pick("本科");
		click(edu, R.id.save);
		assertEquals(edu.getString(R.string.school_time_error_toast), toast());
		click(edu, R.id.out_school_time_layout);
		pick("2016年");
		click(edu, R.id.save);
		waitUntilFinished(edu);
		assertEquals("保存成功", toast());
		resumeAndExpect(controller, "50%");

		// personal info: a contact picked from the device's contacts, an address
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		click(hub2, R.id.personal_layout);
		final PersonalInfoActivity personal = follow(hub2, PersonalInfoActivity.class);
		waitUntil("profile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return personal.findViewById(R.id.save).isShown();
			}
		});
		click(personal, R.id.contact_phone_icon_1);
		// Peeked rather than taken, so the same request intent can be handed back with the
		// picker's result.
		Intent pickContact = shadowOf(personal).peekNextStartedActivity();
		ContactListActivity contacts = follow(personal, ContactListActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.listview);
		list.performItemClick(list, 0, 0);
		shadowOf(personal).receiveResult(pickContact, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		assertEquals("王小明", text(personal, R.id.contact_name_edit_1));
		// The provider's "138 0000-1111" arrives with its spaces and dash removed.
		assertEquals("13800001111", text(personal, R.id.contact_phone_edit_1));
		click(personal, R.id.address_layout);
		pickIn((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_third), "海淀区");
		// The district chosen in the third list fills the address as province, city and district.
		assertEquals("北京市 北京市 海淀区", text(personal, R.id.address_text));
		type(personal, R.id.street_edit, "学院路1号");
		click(personal, R.id.save);
		waitUntilFinished(personal);
		assertEquals("保存成功", toast());
		// the switch stayed off: saved as a student
		assertEquals("在校生", ((JSONObject) StubServers.getUser(ME, "personal")).getString("userType"));
		resumeAndExpect(controller, "75%");

		// ID pictures: none from a camera picture that cannot be written; one from the camera, two from the album,
		// the camera's taken off again
		click(hub2, R.id.auth_layout);
		AuthInfoActivity auth = follow(hub2, AuthInfoActivity.class);
		ViewGroup idcards = (ViewGroup) auth.findViewById(R.id.idcard_layout);
		// what the camera view hands over once a picture is taken (there is no camera here)
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// An 8 by 8 bitmap compressed to JPEG at quality 90 serves as the camera's bytes.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		String pictures = app.picturePath;
		// A missing subdirectory makes the shot impossible to write. The camera screen then ends
		// with RESULT_CANCELED and the grid keeps only its add button.
		app.picturePath = pictures + "missing/";
		idcards.getChildAt(0).performClick();
		pick("拍照");
		Intent camera = shadowOf(auth).peekNextStartedActivity();
		CameraActivity shot = follow(auth, CameraActivity.class);
		shot.onCameraResult(jpeg.toByteArray());
		waitUntilFinished(shot);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(shot).getResultCode());
		shadowOf(auth).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
		assertEquals(1, idcards.getChildCount());
		app.picturePath = pictures;
		idcards.getChildAt(0).performClick();
		pick("拍照");
		camera = shadowOf(auth).peekNextStartedActivity();
		shot = follow(auth, CameraActivity.class);
		shot.onCameraResult(jpeg.toByteArray());
		waitUntilFinished(shot);
		shadowOf(auth).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
		// After one picture the add button is the second child, and the album is opened from it.
		idcards.getChildAt(1).performClick();
		pick("从相册选择");
		Intent album = shadowOf(auth).peekNextStartedActivity();
		final AlbumActivity gallery = follow(auth, AlbumActivity.class);
		final GridView grid = (GridView) gallery.findViewById(R.id.gridview);
		waitUntil("the device's pictures", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both rows from Pictures must be loaded before they are clicked.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		assertTrue(Pictures.given.isClosed());
		grid.performItemClick(grid, 0, 0);
		grid.performItemClick(grid, 1, 1);
		click(gallery, R.id.ok);
		waitUntilFinished(gallery);
		shadowOf(auth).receiveResult(album, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// One camera picture, two from the album and the add button make four children.
		assertEquals(4, idcards.getChildCount());
		click(auth, R.id.save);
		assertEquals(auth.getString(R.string.degree_auth_toast), toast());
		idcards.getChildAt(0).performClick();
		Intent edit = shadowOf(auth).peekNextStartedActivity();
		EditImageActivity editor = follow(auth, EditImageActivity.class);
		// A picture taken here carries no image id into the editor. Its right button then takes it
		// off this screen, leaving three children.
		assertNull(edit.getStringExtra(Constants.KEY_IMAGE_ID));
		click(editor, R.id.right_btn);
		shadowOf(auth).receiveResult(edit, shadowOf(editor).getResultCode(), null);
		assertEquals(3, idcards.getChildCount());
		// the server holds all three; one deleted from there is gone from the next visit
		final AuthInfoActivity auth2 = start(AuthInfoActivity.class);
		waitForPictures(auth2, 3);
		((ViewGroup) auth2.findViewById(R.id.idcard_layout)).getChildAt(0).performClick();
		edit = shadowOf(auth2).peekNextStartedActivity();
		// A picture loaded from the server carries its image id, so deleting it here also removes
		// it there, and the next visit shows two.
		assertNotNull(edit.getStringExtra(Constants.KEY_IMAGE_ID));
		final EditImageActivity editor2 = follow(auth2, EditImageActivity.class);
		click(editor2, R.id.right_btn);
		waitUntilFinished(editor2);
		waitForPictures(start(AuthInfoActivity.class), 2);
		resumeAndExpect(controller, "100%");
		final View submit = hub2.findViewById(R.id.submit);
		waitUntil("submit enabled", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return submit.isEnabled();
			}
		});

		// a coupon, then submit, confirm and the success page
		click(hub2, R.id.ticket_layout);
		Intent tickets = shadowOf(hub2).peekNextStartedActivity();
		TicketListActivity ticketList = follow(hub2, TicketListActivity.class);
		final ListView ticketRows = (ListView) ticketList.findViewById(R.id.listview);
		waitUntil("coupons", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ticketRows.getAdapter().getCount() == 1;
			}
		});
		ticketRows.performItemClick(ticketRows, 0, 0);
		shadowOf(hub2).receiveResult(tickets, shadowOf(ticketList).getResultCode(), shadowOf(ticketList).getResultIntent());
		// The chosen coupon's id is stored on the app, where the submit can find it.
		assertEquals(coupon, app.userPromotionId);
		click(hub2, R.id.submit);
		Intent confirmIntent = shadowOf(hub2).peekNextStartedActivity();
		final ConfirmSubmitActivity confirm = follow(hub2, ConfirmSubmitActivity.class);
		click(confirm, R.id.submit);
		// Confirming sends the application, and the success screen starts only once the server has
		// accepted it.
		waitUntil("submitted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = shadowOf(confirm).peekNextStartedActivity();
				return next != null && next.getComponent().getClassName().equals(LoanSubmitSuccessActivity.class.getName());
			}
		});
		Intent successIntent = shadowOf(confirm).peekNextStartedActivity();
		LoanSubmitSuccessActivity success = follow(confirm, LoanSubmitSuccessActivity.class);
		click(success, R.id.goto_my_loan);
		assertEquals(MyLoanActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		// Results are passed back down the chain: success to confirm, which ends with RESULT_OK,
		// then confirm to the hub, which finishes on that result.
		shadowOf(confirm).receiveResult(successIntent, shadowOf(success).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		shadowOf(hub2).receiveResult(confirmIntent, Activity.RESULT_OK, null);
		assertTrue(hub2.isFinishing());
		MyLoanActivity mine = start(MyLoanActivity.class);
		LoanJobsTest.waitForText(mine, R.id.status, "状态：审核中");
		// the coupon is used up
		ticketList = start(TicketListActivity.class);
		final ListView used = (ListView) ticketList.findViewById(R.id.listview);
		waitUntil("coupons", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return used.getAdapter().getCount() == 1;
			}
		});
		// Tapping a used coupon does not pick it, so the list stays open.
		used.performItemClick(used, 0, 0);
		assertTrue(!ticketList.isFinishing());
	}

	@Test
	public void basicInfoSavedWithoutRateShowsNoRepayment() throws Exception {
		signIn(ME, "pass1234");
		// a draft saved in part: amount and term, no rate yet
		String no = StubServers.addLoan(ME, "买一台电脑", 3000, 0, 3);
		StubServers.setLoanState(no, "未提交", null);
		LoanInfoActivity info = start(LoanInfoActivity.class);
		waitForText(info, R.id.amount_text, "3000.00");
		assertEquals("3个月", text(info, R.id.duration_text));
		assertEquals("每月还款：0.00元", text(info, R.id.pay_month));
		assertEquals("还款总额：0.00元", text(info, R.id.pay_total));
	}

	// ---- helpers

	private void resumeAndExpect(ActivityController<NewLoanApplyActivity> controller, String percent) throws Exception {
		// Pause then resume makes the hub reload its progress, which the wait then checks.
		controller.pause().resume();
		waitForText(controller.get(), R.id.percent, "您的借款资料已完成" + percent);
	}

	static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
		LoanJobsTest.waitForText(activity, id, expected);
	}

	static void waitUntilFinished(final Activity activity) throws Exception {
		// The activity's simple class name labels the wait, so a timeout names the screen that
		// never finished.
		waitUntil(activity.getClass().getSimpleName() + " done", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Waits until the ID grid shows n pictures besides its add button. */
	private static void waitForPictures(final AuthInfoActivity auth, final int n) throws Exception {
		waitUntil(n + " ID pictures", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The add button is always one of the children, so n pictures means n + 1
				// children.
				return ((ViewGroup) auth.findViewById(R.id.idcard_layout)).getChildCount() == n + 1;
			}
		});
	}

	private static String picture(String name) throws Exception {
		// createTempFile gives each call its own file, so the front and back pictures never
		// collide.
		File f = File.createTempFile(name, ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getPath();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField only searches the object's own class, so the field must be declared
		// there and not inherited.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
