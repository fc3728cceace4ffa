/*
 * Tests the user tab and the screens reached from it against StubServers, reusing the account, tab
 * opening, resuming and text waiting from WalletJobsTest. Each test seeds users, messages, loans,
 * tags or friend invitations on the stub servers. It then clicks through summary, safety, invite
 * code, messages, profile editing, education and work records, privacy, friends, settings and the
 * guide hub. Outcomes are checked both on screen and in the stored server fields. Results of
 * finished child screens are handed back by hand through back, and load failures are forced with
 * failNext to check that screens then do nothing. Private helpers find pull-to-refresh lists by
 * adapter class, and read their rows through any header wrapper.
 */
package com.belriza.kpn.user;

import static com.belriza.kpn.user.WalletJobsTest.ME;
import static com.belriza.kpn.user.WalletJobsTest.PASSWORD;
import static com.belriza.kpn.user.WalletJobsTest.openTab;
import static com.belriza.kpn.user.WalletJobsTest.resume;
import static com.belriza.kpn.user.WalletJobsTest.tabView;
import static com.belriza.kpn.user.WalletJobsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belriza.kpn.AppTestCase;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.CameraActivity;
import com.belriza.kpn.activity.NewMainActivity;
import com.belriza.kpn.activity.user.EditEduInfoActivity;
import com.belriza.kpn.activity.user.EditJobInfoActivity;
import com.belriza.kpn.activity.user.EditUserInfoActivity;
import com.belriza.kpn.activity.user.InfoSafeActivity;
import com.belriza.kpn.activity.user.InviteCodeActivity;
import com.belriza.kpn.activity.user.MarkFriendActivity;
import com.belriza.kpn.activity.user.MessageActivity;
import com.belriza.kpn.activity.user.MyInfoActivity;
import com.belriza.kpn.activity.user.OpenOtherPlatformActivity;
import com.belriza.kpn.activity.user.PrivacySettingActivity;
import com.belriza.kpn.activity.user.UserInfoActivity;
import com.belriza.kpn.activity.loan.LoanApplyActivity;
import com.belriza.kpn.activity.setting.AboutActivity;
import com.belriza.kpn.activity.setting.FAQActivity;
import com.belriza.kpn.activity.setting.FeedbackActivity;
import com.belriza.kpn.activity.setting.SettingActivity;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.activity.user.guide.FeeIntroActivity;
import com.belriza.kpn.activity.user.guide.GuideWebViewActivity;
import com.belriza.kpn.activity.user.guide.HowInvestActivity;
import com.belriza.kpn.activity.user.guide.HowLoanActivity;
import com.belriza.kpn.activity.user.guide.IntroductActivity;
import com.belriza.kpn.activity.user.guide.NewUserGuideActivity;
import com.belriza.kpn.activity.user.guide.SafeActivity;
import com.belriza.kpn.adapter.MessageAdapter;
import com.belriza.kpn.adapter.MessageCommentAdapter;
import com.belriza.kpn.server.StubServers;
import com.belriza.kpn.view.pulltorefresh.RefreshLoadmoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The user tab's jobs against the server stand-in: summary, safety, progress, invite code, messages, profiles.
 */
public class UserJobsTest extends AppTestCase {

	/**
	 * Further accounts for invite codes, comments and friend requests. They are created only in
	 * the tests that need them.
	 */
	private static final String BOB = "13900000002";
	private static final String CAROL = "13900000003";

	@Test
	public void userTabSummaryInfoSafetyAndMyInfoProgress() throws Exception {
		StubServers.addUser(ME, PASSWORD);
		StubServers.setUser(ME, "nickName", "小明");
		// An empty personal object is enough for the personal section to show as completed, while
		// education and auth remain not completed.
		StubServers.setUser(ME, "personal", new JSONObject());
		// One unread message makes the badge read 1.
		StubServers.addMessage(ME, "2", "通知", "欢迎");
		ActivityController<NewMainActivity> main = openTab(R.id.user);
		View tab = tabView(main.get(), "user");
		waitForText(tab, R.id.user_name, "小明");
		assertEquals("139****0001", ((TextView) tab.findViewById(R.id.user_mobile)).getText().toString());
		// The badge counts unread messages: one seeded message gives 1.
		assertEquals("1", ((TextView) tab.findViewById(R.id.message_number)).getText().toString());
		assertEquals(app.getString(R.string.not_auth), ((TextView) tab.findViewById(R.id.user_safe_text)).getText().toString());

		tab.findViewById(R.id.user_item_loan_info).performClick();
		MyInfoActivity info = follow(main.get(), MyInfoActivity.class);
		waitFor(info, R.id.personal_status, app.getString(R.string.completed));
		assertEquals(app.getString(R.string.complete_not), text(info, R.id.edu_status));
		assertEquals(app.getString(R.string.complete_not), text(info, R.id.auth_status));

		tab.findViewById(R.id.user_item_safe).performClick();
		// The safety screen is built by hand from the started intent, so the test holds its
		// controller and can pause and resume it.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(InfoSafeActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<InfoSafeActivity> safe = Robolectric.buildActivity(InfoSafeActivity.class, intent).setup();
		assertEquals(app.getString(R.string.not_auth), text(safe.get(), R.id.platform_status));
		assertEquals("139****0001", text(safe.get(), R.id.mobile));
		click(safe.get(), R.id.platform_layout);
		follow(safe.get(), OpenOtherPlatformActivity.class);
		// Raising userState on the server shows up only after the screen reloads, which the pause
		// and resume below trigger.
		StubServers.setUser(ME, "userState", 2);
		safe.pause().resume();
		waitFor(safe.get(), R.id.platform_status, app.getString(R.string.already_auth));
	}

	@Test
	public void inviteCodeShownAndFriendsCodeEnteredOnce() throws Exception {
		StubServers.addUser(ME, PASSWORD);
		StubServers.addUser(BOB, PASSWORD);
		// The code generated for the account on the server is what the invite screen must show.
		String mine = (String) StubServers.getUser(ME, "inviteCode");
		ActivityController<NewMainActivity> main = openTab(R.id.user);
		tabView(main.get(), "user").findViewById(R.id.user_item_invite_code).performClick();
		InviteCodeActivity invite = follow(main.get(), InviteCodeActivity.class);
		waitFor(invite, R.id.coupon_number, app.getString(R.string.coupon_number, mine));
		assertEquals(app.getString(R.string.coupon_person_number, 0), text(invite, R.id.person_number));

		// The submit button starts invisible and is pressed here through click, and an unknown
		// code is refused with a toast.
		assertEquals(View.INVISIBLE, invite.findViewById(R.id.submit).getVisibility());
		type(invite, R.id.edittext, "NOSUCH");
		click(invite, R.id.submit);
		waitForToast("邀请码无效");
		// A valid code from another account is accepted, closes the screen and records BOB's
		// userId as this account's inviter.
		type(invite, R.id.edittext, (String) StubServers.getUser(BOB, "inviteCode"));
		click(invite, R.id.submit);
		waitForToast("邀请成功");
		assertTrue(invite.isFinishing());
		assertEquals(StubServers.getUser(BOB, "userId"), StubServers.getUser(ME, "invitedBy"));
	}

	@Test
	public void messagesAndCommentsUnreadOneMarkedRead() throws Exception {
		StubServers.addUser(ME, PASSWORD);
		StubServers.addUser(BOB, PASSWORD);
		StubServers.setUser(BOB, "nickName", "bob");
		StubServers.addMessage(ME, "2", "还款提醒", "明天还款");
		// The loan belongs to this account, so BOB's comment on it shows up in its comment list.
		String loan = StubServers.addLoan(ME, "买电脑", 5000, 0.01, 6);
		StubServers.comment(BOB, loan, "利率多少");
		ActivityController<NewMainActivity> main = openTab(R.id.user);
		tabView(main.get(), "user").findViewById(R.id.user_item_message).performClick();
		MessageActivity messages = follow(main.get(), MessageActivity.class);
		// Both lists sit inside the same screen, so each is found by the class of its adapter.
		final ListView messageList = list(messages, MessageAdapter.class);
		final ListView commentList = list(messages, MessageCommentAdapter.class);
		waitUntil("lists", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(messageList) == 1 && rows(commentList) == 1;
			}
		});
		assertEquals("1", text(messages, R.id.comment_number));
		View comment = row(commentList, 0);
		// The comment row joins the commenter's nickname and a suffix.
		assertEquals("bob 评论", ((TextView) comment.findViewById(R.id.name)).getText().toString());
		assertEquals("买电脑", ((TextView) comment.findViewById(R.id.loan_title)).getText().toString());

		View message = row(messageList, 0);
		assertEquals("还款提醒", ((TextView) message.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, message.findViewById(R.id.unread).getVisibility());
		message.performClick();
		// row rebuilds the view from the adapter, so this checks that clicking marked the item
		// read in the adapter at once, before the server answers.
		assertEquals(View.GONE, row(messageList, 0).findViewById(R.id.unread).getVisibility());
		waitUntil("read on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(((JSONArray) StubServers.getUser(ME, "messages")).getJSONObject(0).getString("readed"));
			}
		});
		final View badge = tabView(main.get(), "user").findViewById(R.id.message_number);
		// The tab badge still shows the old count until the main screen resumes and reloads it.
		assertEquals(View.VISIBLE, badge.getVisibility());
		resume(main);
		waitUntil("badge gone", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return badge.getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void messagesPageThatFailedIsAskedForAgain() throws Exception {
		signIn(ME, PASSWORD);
		// Twenty-five messages fill one page of 20 and leave 5 for a second page.
		for (int i = 0; i < 25; i++) {
			StubServers.addMessage(ME, "2", "通知" + i, "内容" + i);
		}
		MessageActivity messages = start(MessageActivity.class);
		final ListView messageList = list(messages, MessageAdapter.class);
		waitUntil("first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(messageList) == 20;
			}
		});
		RefreshLoadmoreListView refresh = (RefreshLoadmoreListView) messageList.getParent();
		StubServers.failNext("/message/list/messages");
		// Passing the full count as both visible and total items puts the last row in view, which
		// makes the list load the next page.
		refresh.onScroll(messageList, 0, messageList.getCount(), messageList.getCount());
		waitForToast("服务器繁忙，请稍后再试");
		// at the end again: the second page, not the third
		refresh.onScroll(messageList, 0, messageList.getCount(), messageList.getCount());
		waitUntil("second page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(messageList) == 25;
			}
		});
		// Row 24 holds the message added first, so the list runs newest first.
		assertEquals("通知0", ((TextView) row(messageList, 24).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void ownProfileEditedWithAvatarAndTagsAddedAndToggled() throws Exception {
		StubServers.addUser(ME, PASSWORD);
		StubServers.setUser(ME, "nickName", "小明");
		ActivityController<NewMainActivity> main = openTab(R.id.user);
		waitForText(tabView(main.get(), "user"), R.id.user_name, "小明");
		tabView(main.get(), "user").findViewById(R.id.top).performClick();
		final UserInfoActivity info = follow(main.get(), UserInfoActivity.class);
		waitFor(info, R.id.user_name, "小明");
		assertEquals("暂无地区", text(info, R.id.user_location));
		// With no education records the empty label is shown without a name in front, unlike
		// another user's profile.
		assertEquals(app.getString(R.string.exp_empty_label), text(info, R.id.edu_empty_text));

		// the fields, then the avatar from the camera
		click(info, R.id.right_btn);
		EditUserInfoActivity edit = follow(info, EditUserInfoActivity.class);
		assertEquals("小明", text(edit, R.id.nick_name));
		type(edit, R.id.nick_name, "大明");
		type(edit, R.id.province, "北京");
		type(edit, R.id.city, "海淀");
		type(edit, R.id.description, "爱读书");
		// Saving sends the fields to the server. back below hands the finished editor's result to
		// the profile, which then shows the new values.
		click(edit, R.id.right_btn);
		waitForToast(app.getString(R.string.edit_success));
		back(info, edit);
		assertEquals("大明", text(info, R.id.user_name));
		// Province and city are joined with a space.
		assertEquals("北京 海淀", text(info, R.id.user_location));
		assertEquals("爱读书", text(info, R.id.user_description));
		assertEquals("大明", StubServers.getUser(ME, "nickName"));

		click(info, R.id.user_image);
		edit = follow(info, EditUserInfoActivity.class);
		click(edit, R.id.user_image);
		// The first dialog item opens the camera screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		File picture = new File(app.getCacheDir(), "face.png");
		FileOutputStream out = new FileOutputStream(picture);
		// The file only has to exist for the upload; the picture needs no real image data.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		out.close();
		// The camera result carries the file path in file_path, as the editor reads it.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("file_path", picture.getPath()));
		final String local = "file://" + picture.getPath();
		waitUntil("avatar uploaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The local user's icon becomes a file URL to the picked file, while the server
				// stores the uploaded path.
				return local.equals(app.user.imageicon);
			}
		});
		assertTrue(String.valueOf(StubServers.getUser(ME, "imageicon")).contains("/upload/"));
		edit.onBackPressed();
		back(info, edit);
		assertEquals("大明", text(info, R.id.user_name));

		// a tag added, then hidden and shown again
		ViewGroup tags = (ViewGroup) info.findViewById(R.id.tagview);
		// The last child of the tag view is the add tile, which opens a dialog for the new tag
		// name.
		tags.getChildAt(tags.getChildCount() - 1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.dialog_edit)).setText("爱运动");
		dialog.findViewById(R.id.dialog_ok).performClick();
		waitUntil("tag added", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((JSONArray) StubServers.getUser(ME, "tags")).size() == 1 && tagNames(info).contains("爱运动");
			}
		});
		// Clicking the first tag toggles its isOpen flag on the server from 1 to 0, and a second
		// click sets it back to 1.
		tags.getChildAt(0).performClick();
		waitUntil("tag hidden", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tagOpen(ME) == 0;
			}
		});
		// A short pause lets the first toggle's reply be handled before the next click.
		settle(100);
		tags.getChildAt(0).performClick();
		waitUntil("tag shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tagOpen(ME) == 1;
			}
		});
	}

	@Test
	public void educationAndWorkAddedEditedDeletedAndPrivacySwitched() throws Exception {
		signIn(ME, PASSWORD);
		// a server that leaves empty lists out
		StubServers.setUser(ME, "edus", null);
		StubServers.setUser(ME, "works", null);
		final UserInfoActivity info = start(UserInfoActivity.class);
		waitFor(info, R.id.user_mobile, "139****0001");
		StubServers.setUser(ME, "edus", new JSONArray());
		StubServers.setUser(ME, "works", new JSONArray());

		// work: refused without company, added, edited, deleted
		click(info, R.id.add_job);
		EditJobInfoActivity job = follow(info, EditJobInfoActivity.class);
		click(job, R.id.save);
		// Saving without a company is refused locally with a toast, so no wait is needed.
		assertEquals(app.getString(R.string.job_company_empty_toast), toast());
		type(job, R.id.company_edit, "示例公司");
		type(job, R.id.job_edit, "工程师");
		pick(job, R.id.in_time_layout, 20);
		// The same item for start and end is refused as a time error. Moving the end to item 25
		// lets the save go through.
		pick(job, R.id.out_time_layout, 20);
		type(job, R.id.description, "写代码");
		click(job, R.id.save);
		assertEquals(app.getString(R.string.job_time_error_toast), toast());
		pick(job, R.id.out_time_layout, 25);
		click(job, R.id.save);
		waitFinished(job);
		back(info, job);
		ViewGroup jobs = (ViewGroup) info.findViewById(R.id.job_layout);
		assertEquals("示例公司", ((TextView) jobs.getChildAt(0).findViewById(R.id.company)).getText().toString());
		// Picking items 20 and 25 gives the range 2010年-2015年.
		assertEquals("2010年-2015年", ((TextView) jobs.getChildAt(0).findViewById(R.id.time)).getText().toString());
		jobs.getChildAt(0).performClick();
		job = follow(info, EditJobInfoActivity.class);
		type(job, R.id.job_edit, "经理");
		click(job, R.id.save);
		waitFinished(job);
		back(info, job);
		assertEquals("经理", ((TextView) jobs.getChildAt(0).findViewById(R.id.job)).getText().toString());
		// The edit reaches the server record as well as the row on screen.
		assertEquals("经理", ((JSONArray) StubServers.getUser(ME, "works")).getJSONObject(0).getString("position"));
		jobs.getChildAt(0).performClick();
		job = follow(info, EditJobInfoActivity.class);
		assertEquals("经理", text(job, R.id.job_edit));
		// The right button on an existing record deletes it after the dialog is confirmed, which
		// empties the list on screen and on the server.
		click(job, R.id.right_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitFinished(job);
		back(info, job);
		assertEquals(0, jobs.getChildCount());
		assertTrue(((JSONArray) StubServers.getUser(ME, "works")).isEmpty());

		// education: school from the list, college, years and degree
		click(info, R.id.add_edu);
		final EditEduInfoActivity edu = follow(info, EditEduInfoActivity.class);
		waitUntil("schools", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The school list loads asynchronously, so the row is clicked on every poll until
				// a dialog opens and shows.
				edu.findViewById(R.id.school_layout).performClick();
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_second)).performItemClick(null, 0, 0);
		settle(300);
		pick(edu, R.id.college_layout, 0);
		pick(edu, R.id.in_school_time_layout, 20);
		pick(edu, R.id.out_school_time_layout, 24);
		pick(edu, R.id.degree_layout, 0);
		type(edu, R.id.description, "学生会");
		click(edu, R.id.save);
		waitFinished(edu);
		back(info, edu);
		ViewGroup edus = (ViewGroup) info.findViewById(R.id.edu_layout);
		assertEquals(1, edus.getChildCount());
		// The saved school name shown on the profile must match the one the editor displayed.
		assertEquals(text(edu, R.id.school_text), ((TextView) edus.getChildAt(0).findViewById(R.id.school)).getText().toString());
		// Failing the college load leaves the editor without a college list.
		StubServers.failNext("/edu/load/college");
		edus.getChildAt(0).performClick();
		EditEduInfoActivity edit = follow(info, EditEduInfoActivity.class);
		// no college list came: the college row does nothing
		waitForToast("服务器繁忙，请稍后再试");
		// Reset clears the last dialog, so the null check proves the college row opened nothing.
		ShadowDialog.reset();
		click(edit, R.id.college_layout);
		assertNull(ShadowDialog.getLatestDialog());
		type(edit, R.id.description, "学生会主席");
		click(edit, R.id.save);
		waitFinished(edit);
		back(info, edit);
		assertEquals("学生会主席", ((TextView) edus.getChildAt(0).findViewById(R.id.description)).getText().toString());
		edus.getChildAt(0).performClick();
		edit = follow(info, EditEduInfoActivity.class);
		assertEquals("学生会主席", text(edit, R.id.description));
		click(edit, R.id.right_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitFinished(edit);
		back(info, edit);
		assertEquals(0, edus.getChildCount());
		assertTrue(((JSONArray) StubServers.getUser(ME, "edus")).isEmpty());

		// privacy: each switch is sent on its own
		click(info, R.id.privacy_setting_layout);
		PrivacySettingActivity privacy = follow(info, PrivacySettingActivity.class);
		boolean eduWasChecked = ((android.widget.CompoundButton) privacy.findViewById(R.id.setting_edu)).isChecked();
		privacy.findViewById(R.id.setting_edu).performClick();
		settle(300);
		// Toggling flips the stored flag: a checked switch that is clicked stores 0, and an
		// unchecked one stores 1.
		assertEquals(eduWasChecked ? 0 : 1, ((Number) StubServers.getUser(ME, "privEdu")).intValue());
		boolean workWasChecked = ((android.widget.CompoundButton) privacy.findViewById(R.id.setting_job)).isChecked();
		privacy.findViewById(R.id.setting_job).performClick();
		settle(300);
		// The education flag keeps its value after the work switch is clicked, so each switch
		// sends only its own field.
		assertEquals(eduWasChecked ? 0 : 1, ((Number) StubServers.getUser(ME, "privEdu")).intValue());
		assertEquals(workWasChecked ? 0 : 1, ((Number) StubServers.getUser(ME, "privWork")).intValue());
		privacy.onBackPressed();
		back(info, privacy);
	}

	@Test
	public void ownProfileAndInviteCodeTappedWhenTheirInfoFailedDoNothing() throws Exception {
		app.preference.saveLock(ME, "0123");
		signIn(ME, PASSWORD);
		// A failed owner profile leaves the screen without data. None of the editing entries below
		// may then start a screen.
		StubServers.failNext("/user/profile/view/owner");
		UserInfoActivity info = start(UserInfoActivity.class);
		waitForToast("服务器繁忙，请稍后再试");
		for (int id : new int[] { R.id.add_edu, R.id.add_job, R.id.privacy_setting_layout, R.id.user_image, R.id.right_btn }) {
			click(info, id);
		}
		assertNull(shadowOf(info).getNextStartedActivity());

		// Resetting the toasts keeps the earlier toast with the same text from passing the next
		// wait.
		ShadowToast.reset();
		StubServers.failNext("/activity/inviter/info");
		InviteCodeActivity invite = start(InviteCodeActivity.class);
		waitForToast("服务器繁忙，请稍后再试");
		// With no inviter info the share button does nothing, and the screen stays open.
		click(invite, R.id.share);
		assertFalse(invite.isFinishing());
	}

	@Test
	public void otherProfileTagClickedFriendInvitedAgreedRemarkedRemoved() throws Exception {
		StubServers.addUser(ME, PASSWORD);
		StubServers.setUser(ME, "realName", "张三");
		final long bob = StubServers.addUser(BOB, PASSWORD);
		final long carol = StubServers.addUser(CAROL, PASSWORD);
		StubServers.setUser(BOB, "nickName", "bob");
		StubServers.setUser(CAROL, "nickName", "carol");
		JSONArray full = new JSONArray();
		// Ten open tags with no clickers fill BOB's profile to the limit, so a new tag is refused.
		for (int i = 0; i < 10; i++) {
			full.add(new JSONObject().fluentPut("tag", 900 + i).fluentPut("tagName", "标签" + i).fluentPut("isOpen", 1).fluentPut("clickers", new JSONArray()));
		}
		StubServers.setUser(BOB, "tags", full);
		openTab(R.id.user);

		// bob's profile: his tags, no editing; his tags are full, one is clicked; an invitation sent
		final UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("user_id", bob));
		waitFor(info, R.id.user_name, "bob");
		assertEquals(app.getString(R.string.his_tag_label, "bob"), text(info, R.id.tag_label));
		assertEquals("bob" + app.getString(R.string.exp_empty_label), text(info, R.id.edu_empty_text));
		assertEquals(View.GONE, info.findViewById(R.id.add_edu).getVisibility());
		final ViewGroup tags = (ViewGroup) info.findViewById(R.id.tagview);
		// Ten tags plus the add tile give 11 children.
		assertEquals(11, tags.getChildCount());
		tags.getChildAt(10).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.dialog_edit)).setText("靠谱");
		dialog.findViewById(R.id.dialog_ok).performClick();
		// Adding past the limit is refused with a toast, and the count stays at 11.
		waitForToast("标签数量超出");
		assertEquals(11, tags.getChildCount());
		tags.getChildAt(0).performClick();
		waitUntil("tag clicked", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The click count shows in the tag's count view and goes from none to 1.
				TextView count = (TextView) tags.getChildAt(0).findViewById(R.id.count);
				return count != null && "1".equals(count.getText().toString());
			}
		});
		assertEquals("加为好友", text(info, R.id.add_friend));
		click(info, R.id.add_friend);
		dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.dialog_edit)).setText("你好");
		dialog.findViewById(R.id.dialog_ok).performClick();
		waitForToast("添加好友成功，等待对方确认");
		// Once the request is sent the button is disabled, so it cannot be sent twice.
		assertFalse(info.findViewById(R.id.add_friend).isEnabled());

		// carol's invitation agreed on her profile
		StubServers.invite(CAROL, ME, "我是carol");
		UserInfoActivity carolInfo = start(UserInfoActivity.class, new Intent().putExtra("user_id", carol));
		waitFor(carolInfo, R.id.add_friend, "通过验证");
		click(carolInfo, R.id.add_friend);
		waitForToast("通过验证成功");
		assertEquals("发送消息", text(carolInfo, R.id.add_friend));
		// On approval her id is stored among this account's friends, and the button switches to
		// messaging.
		assertTrue(((JSONObject) StubServers.getUser(ME, "friends")).containsKey(String.valueOf(carol)));

		// a friend's profile: remark, then removal
		carolInfo = start(UserInfoActivity.class, new Intent().putExtra("user_id", carol));
		waitFor(carolInfo, R.id.right_btn, "资料设置");
		click(carolInfo, R.id.right_btn);
		MarkFriendActivity mark = follow(carolInfo, MarkFriendActivity.class);
		// An empty remark is refused with a toast, and the screen stays open.
		click(mark, R.id.save);
		assertEquals("请填写备注", toast());
		type(mark, R.id.edit, "小卡");
		click(mark, R.id.save);
		waitFinished(mark);
		back(carolInfo, mark);
		// The remark replaces the name on the friend's profile.
		assertEquals("小卡", text(carolInfo, R.id.user_name));
		click(carolInfo, R.id.right_btn);
		mark = follow(carolInfo, MarkFriendActivity.class);
		assertEquals("小卡", text(mark, R.id.edit));
		// The right button of the remark screen deletes the friend after confirmation, on both
		// accounts' friend lists.
		click(mark, R.id.right_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitFinished(mark);
		assertEquals("删除成功", toast());
		back(carolInfo, mark);
		assertEquals("加为好友", text(carolInfo, R.id.add_friend));
		assertFalse(((JSONObject) StubServers.getUser(ME, "friends")).containsKey(String.valueOf(carol)));
		assertFalse(((JSONObject) StubServers.getUser(CAROL, "friends")).containsKey(String.valueOf(StubServers.getUser(ME, "userId"))));
	}

	@Test
	public void settingsFeedbackFaqAboutThenLogoutAndWalletAsksForLogin() throws Exception {
		StubServers.addUser(ME, PASSWORD);
		ActivityController<NewMainActivity> main = openTab(R.id.user);
		tabView(main.get(), "user").findViewById(R.id.user_item_setting).performClick();
		SettingActivity settings = follow(main.get(), SettingActivity.class);

		click(settings, R.id.feedback);
		FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
		click(feedback, R.id.submit);
		// An empty submission is refused locally. The text typed next is sent and stored in the
		// account's feedback field.
		assertEquals(app.getString(R.string.feed_back_empty), toast());
		type(feedback, R.id.edittext, "希望增加夜间模式");
		click(feedback, R.id.submit);
		waitFinished(feedback);
		assertEquals(app.getString(R.string.feed_back_success), toast());
		assertTrue(String.valueOf(StubServers.getUser(ME, "feedback")).contains("希望增加夜间模式"));

		click(settings, R.id.problem);
		FAQActivity faq = follow(settings, FAQActivity.class);
		// Each title toggles only its own answer: the first click shows it, the second hides it,
		// and other answers stay hidden.
		click(faq, R.id.question_1_title);
		assertEquals(View.VISIBLE, faq.findViewById(R.id.question_1_content).getVisibility());
		assertEquals(View.GONE, faq.findViewById(R.id.question_2_content).getVisibility());
		click(faq, R.id.question_1_title);
		assertEquals(View.GONE, faq.findViewById(R.id.question_1_content).getVisibility());

		click(settings, R.id.about);
		AboutActivity about = follow(settings, AboutActivity.class);
		// The version text starts with a fixed prefix, and the message repeats the text so a
		// failure shows what was there.
		assertTrue(text(about, R.id.version), text(about, R.id.version).startsWith("版本 "));

		click(settings, R.id.logout_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// Lets the logout finish, so the login state and the started main screen can be checked.
		settle(300);
		assertFalse(app.isLogin());
		NewMainActivity home = follow(settings, NewMainActivity.class);
		click(home, R.id.wallet);
		// After logout the wallet tab asks for a login again.
		follow(home, LoginActivity.class);
	}

	@Test
	public void guideHubOpensItsFivePagesAndInvestingClosesIt() throws Exception {
		StubServers.addUser(ME, PASSWORD);
		ActivityController<NewMainActivity> main = openTab(R.id.user);
		tabView(main.get(), "user").findViewById(R.id.user_item_guide).performClick();
		NewUserGuideActivity hub = follow(main.get(), NewUserGuideActivity.class);
		// The three arrays line up by index: a hub row, the page it leads to, and that page's
		// title.
		int[] rows = { R.id.kaopuniao_introduce, R.id.how_loan, R.id.fee_introduce, R.id.save_ensure, R.id.how_invest };
		Class<?>[] pages = { IntroductActivity.class, HowLoanActivity.class, FeeIntroActivity.class, SafeActivity.class, HowInvestActivity.class };
		int[] titles = { R.string.introduce_title, R.string.how_loan_title, R.string.fee_intro_title, R.string.safe_title, R.string.how_invest_title };
		Activity page = null;
		Intent started = null;
		for (int i = 0; i < rows.length; i++) {
			click(hub, rows[i]);
			started = shadowOf(hub).getNextStartedActivity();
			// Each row starts the web guide screen, which finishes at once and forwards to the
			// native page.
			GuideWebViewActivity guide = start(GuideWebViewActivity.class, started);
			assertTrue(guide.isFinishing());
			Intent next = shadowOf(guide).getNextStartedActivity();
			assertEquals(pages[i].getName(), next.getComponent().getClassName());
			// page and started keep the last round's values, the invest guide and the intent the
			// hub used to start it, for the check after the loop.
			page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), next).setup().get();
			assertEquals(app.getString(titles[i]), text(page, R.id.middle_text));
			if (page instanceof HowLoanActivity) {
				// no loan yet: the button leads to applying
				click(page, R.id.loan);
				assertEquals(LoanApplyActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
			}
		}
		// the invest guide's button reports back through the page it was started from, and the hub closes
		click(page, R.id.invest);
		assertTrue(page.isFinishing());
		shadowOf(hub).receiveResult(started, shadowOf(page).getResultCode(), null);
		assertTrue(hub.isFinishing());
	}

	// ---- helpers

	private static List<String> tagNames(UserInfoActivity info) {
		// Collects the text of every tag child that has a name TextView. Children without one,
		// such as the add tile, are skipped.
		List<String> names = new ArrayList<String>();
		ViewGroup tags = (ViewGroup) info.findViewById(R.id.tagview);
		for (int i = 0; i < tags.getChildCount(); i++) {
			View name = tags.getChildAt(i).findViewById(R.id.name);
			if (name instanceof TextView) {
				names.add(((TextView) name).getText().toString());
			}
		}
		return names;
	}

	private static int tagOpen(String mobile) {
		// Reads only the first tag's isOpen flag from the server record, as 1 or 0.
		return ((JSONArray) StubServers.getUser(mobile, "tags")).getJSONObject(0).getIntValue("isOpen");
	}

	/** Opens the single-choice dialog of a row and chooses an item. */
	private static void pick(Activity activity, int layoutId, int item) {
		click(activity, layoutId);
		// The latest alert dialog is the one the click just opened. Idling afterwards runs the
		// work posted by the choice before the caller reads the screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls the text helper until the view holds exactly this text, labelled with the text for a
	 * timeout.
	 */
	static void waitFor(final Activity activity, final int id, final String text) throws Exception {
		waitUntil(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	static void waitForToast(final String text) throws Exception {
		// Compares against the latest toast only, so a toast with the same text from earlier would
		// also pass unless toasts are reset first.
		waitUntil("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/**
	 * Polls until finish has been called, which a save reaches only after its server reply.
	 */
	static void waitFinished(final Activity activity) throws Exception {
		waitUntil(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** The finished child's result goes back to the parent, as the system would deliver it. */
	static void back(Activity parent, Activity child) {
		// The child must already have finished, so its result code and data are final when the
		// parent gets them.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Runs whatever the parent posted while handling the result, such as a reload.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The pull-to-refresh list under the activity whose adapter is of the given class. */
	private static ListView list(Activity activity, Class<?> adapterClass) {
		// Walks the whole view tree from the decor view and returns the first ListView whose
		// adapter, once unwrapped, is of the class. It throws an AssertionError if none matches.
		List<View> all = new ArrayList<View>();
		all(activity.getWindow().getDecorView(), all);
		for (View v : all) {
			if (v instanceof ListView && adapterClass.isInstance(unwrap(((ListView) v).getAdapter()))) {
				return (ListView) v;
			}
		}
		throw new AssertionError("no list of " + adapterClass.getSimpleName());
	}

	/**
	 * Adds the view before its children, depth first, so outer views come first in the list.
	 */
	private static void all(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static ListAdapter unwrap(ListAdapter adapter) {
		// Lists with header or footer views wrap their adapter, so the wrapped one is returned to
		// get the real class and row count.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int rows(ListView list) {
		// Counts the data rows only, since headers and footers sit outside the wrapped adapter.
		return unwrap(list.getAdapter()).getCount();
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row view from the adapter's current data with no recycled view, so the
		// result reflects the data even if the row on screen is stale.
		return unwrap(list.getAdapter()).getView(i, null, list);
	}
}
