/*
 * Shows a user's profile page, either the signed-in user's own page or a visitor's view of someone
 * else, chosen from the launch intent. onCreate sends one profile request, and onRequestSuccess
 * stores the reply in userInfo and fills the header, verification, tag, education and job sections
 * from it. Later edits made in child activities come back through onActivityResult, which patches
 * userInfo and the matching rows in place instead of reloading. Tag and friend actions send
 * further requests whose replies are also handled in onRequestSuccess, keyed by request URL.
 * Closing the page always returns RESULT_OK with whether a friend request was accepted here.
 */
package com.belriza.kpn.activity.user;

import static com.belriza.kpn.utils.StringUtils.isEmpty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;
import com.belriza.kpn.activity.user.account.LoginActivity;
import com.belriza.kpn.entity.UserInfoEdu;
import com.belriza.kpn.entity.UserInfoPrivate;
import com.belriza.kpn.entity.UserInfoProfile;
import com.belriza.kpn.entity.UserInfoRelation;
import com.belriza.kpn.entity.UserInfoTag;
import com.belriza.kpn.entity.UserInfoWork;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.TagAddSuccess;
import com.belriza.kpn.http.data.TagClick;
import com.belriza.kpn.http.data.TagClickSuccess;
import com.belriza.kpn.http.data.UserInfoAll;
import com.belriza.kpn.http.data.UserInfoData;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.DialogUtils.OnAddFriendSubmitListener;
import com.belriza.kpn.utils.DialogUtils.OnDialogTagSubmitListener;
import com.belriza.kpn.utils.ImageUtils;
import com.belriza.kpn.utils.UIUtils;
import com.belriza.kpn.view.TagView;
import com.belriza.kpn.view.TagView.OnTagAddListener;
import com.belriza.kpn.view.TagView.OnTagClickListener;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity implements OnClickListener, OnTagClickListener, OnTagAddListener {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
	 * which child screen returned, so each must stay distinct.
	 */
	private static final int REQUEST_CODE_ADD_EDU = 0x01;
	private static final int REQUEST_CODE_EDIT_EDU = 0x02;
	private static final int REQUEST_CODE_ADD_WORK = 0x03;
	private static final int REQUEST_CODE_EDIT_WORK = 0x04;
	private static final int REQUEST_CODE_EDIT_PRIVATE = 0x05;
	private static final int REQUEST_CODE_EDIT_USER_INFO = 0x06;
	private static final int REQUEST_CODE_RELATION = 0x07;
	private static final int REQUEST_CODE_LOGIN_FOR_TAG_ADD = 0x08;
	private static final int REQUEST_CODE_LOGIN_FOR_TAG_EDIT = 0x09;

	/**
	 * Position, in both userInfo's list and its row container, of the education or job row being
	 * edited. A row's click listener sets it just before launching the editor, and
	 * onActivityResult reads it when the editor returns.
	 */
	private int clickIndex = 0;
	private ImageView imgHead;
	private TextView txtName;
	private TextView txtMobile;
	private ImageView imgGender;
	private TextView txtDescription;
	private TextView txtLocation;
	private View nameVerifyLayout;
	private ImageView nameVerifyIcon;
	private TextView nameVerifyText;
	private View mailVerifyLayout;
	private ImageView mailVerifyIcon;
	private TextView mailVerifyText;
	private View mobileVerifyLayout;
	private ImageView mobileVerifyIcon;
	private TextView mobileVerifyText;
	private TextView txtTagLabel;
	private TagView tagView;
	private LinearLayout eduLayout;
	private TextView btnAddEdu;
	private View eduEmptyLayout;
	private TextView eduEmptyText;
	private LinearLayout jobLayout;
	private TextView btnAddJob;
	private View jobEmptyLayout;
	private TextView jobEmptyText;
	private View privacySettingView;
	private Button btnAddFriend;

	/**
	 * Profile target given by the caller: a contract number, or else a user id. When neither is
	 * given, the page shows the signed-in user's own profile.
	 */
	private String contractNumber;
	private long userId;
	private boolean isOwner;

	/**
	 * Null until the profile request succeeds; onClick and startEditUserInfoActivity return early
	 * while it is null.
	 */
	private UserInfoAll userInfo;
	/**
	 * Tag whose request is in flight. onTagClick stores it so that the TAG_EDIT and TAG_CLICK
	 * replies, and the retry after login, change this same object.
	 */
	private UserInfoTag clickTag;
	/**
	 * One-shot flag set after the profile editor returns. It makes the next setProfileData reload
	 * the avatar only if it points to a local file, then clears itself.
	 */
	private boolean isEditUserInfo = false;
	/**
	 * Set once a friend request is accepted here, and reported to the caller through backPressed.
	 */
	private boolean isAgreeFriend = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contractNumber = getIntent().getStringExtra("contractNumber");
		userId = getIntent().getLongExtra("user_id", 0);
		// Owner mode means no contract number and a user id of 0 or absent. Example: an extra
		// user_id of 42 gives a visitor page.
		isOwner = (isEmpty(contractNumber) && userId == 0);
		
		// initView needs the inflated layout, so it must run after this and before any field below
		// is used.
		addContentView(R.layout.activity_user_info);
		initView();

		if(isOwner) {
			btnAddFriend.setVisibility(View.GONE);
			addUserInfoTitleView(null, getString(R.string.user_info_title), getString(R.string.edit), new OnClickListener() {
				@Override
				public void onClick(View v) {
					startEditUserInfoActivity();
				}
			});
			httpRequest(HttpRequestFactory.profileViewOwner());
		} else {
			btnAddFriend.setVisibility(View.VISIBLE);
			// Visitors cannot add experiences or change privacy, so those controls are hidden. The
			// listeners set in initView stay attached but cannot be reached.
			btnAddEdu.setVisibility(View.GONE);
			btnAddJob.setVisibility(View.GONE);
			privacySettingView.setVisibility(View.GONE);			
			
			addUserInfoTitleView(new OnClickListener() {
				@Override
				public void onClick(View v) {
					backPressed();
				}
			}, getString(R.string.user_info_title), null, null);
			
			// A contract number takes priority over the user id when both are supplied.
			if(!isEmpty(contractNumber)) {
				httpRequest(HttpRequestFactory.profileViewVisitor(contractNumber));
			} else {
				httpRequest(HttpRequestFactory.profileViewVisitor(userId));
			}
		}
	}

	/**
	 * Used by both the title back action and the system back key, so the caller always gets
	 * RESULT_OK plus the is_agree_friend flag, even if nothing changed.
	 */
	private void backPressed() {
		Intent intent = new Intent();
		intent.putExtra("is_agree_friend", isAgreeFriend);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		backPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_ADD_EDU:// 添加教育经历
			if (resultCode == RESULT_OK) {
				eduLayout.setVisibility(View.VISIBLE);
				eduEmptyLayout.setVisibility(View.GONE);
				UserInfoEdu edu = (UserInfoEdu) data.getSerializableExtra("edu");
				// The server may send no education list. It is created on the first add so later
				// index lookups have a list to work on.
				if (userInfo.edus == null) {
					userInfo.edus = new ArrayList<UserInfoEdu>();
				}
				userInfo.edus.add(edu);
				addEdu(edu);
			}
			break;
		case REQUEST_CODE_EDIT_EDU:// 修改/删除教育经历
			if (resultCode == RESULT_OK) {
				// clickIndex was set by the row listener in addEdu, which searched by id. The list
				// and eduLayout's children share order because rows are appended in list order, so
				// the same index picks both.
				UserInfoEdu edu = userInfo.edus.get(clickIndex);
				UserInfoEdu clickEdu = (UserInfoEdu) data.getSerializableExtra("edu");
				// The row's listener hands this entry on, so the next edit starts from these values.
				edu.university = clickEdu.university;
				edu.college = clickEdu.college;
				edu.qualification = clickEdu.qualification;
				edu.enrollTime = clickEdu.enrollTime;
				edu.graduateTime = clickEdu.graduateTime;
				edu.desc = clickEdu.desc;

				View view = eduLayout.getChildAt(clickIndex);
				TextView txtSchool = (TextView) view.findViewById(R.id.school);
				TextView txtTime = (TextView) view.findViewById(R.id.time);
				TextView txtMajorAndDegree = (TextView) view.findViewById(R.id.major_and_degree);
				TextView txtDescription = (TextView) view.findViewById(R.id.description);

				txtSchool.setText(clickEdu.university);
				txtTime.setText(new StringBuilder(String.valueOf(clickEdu.enrollTime)).append("-").append(clickEdu.graduateTime).toString());
				txtMajorAndDegree.setText(new StringBuilder(String.valueOf(clickEdu.college)).append("  ").append(clickEdu.qualification).toString());
				txtDescription.setText(clickEdu.desc);
			} else if (resultCode == RESULT_DELETE) {
				// Removes the view and the model entry at the same index, which keeps the two
				// sequences aligned for the next edit or delete.
				eduLayout.removeViewAt(clickIndex);
				userInfo.edus.remove(clickIndex);
			}
			break;
		case REQUEST_CODE_ADD_WORK:// 添加工作经历
			if (resultCode == RESULT_OK) {
				jobLayout.setVisibility(View.VISIBLE);
				jobEmptyLayout.setVisibility(View.GONE);
				UserInfoWork work = (UserInfoWork) data.getSerializableExtra("work");
				if (userInfo.works == null) {
					userInfo.works = new ArrayList<UserInfoWork>();
				}
				userInfo.works.add(work);
				addJob(work);
			}
			break;
		case REQUEST_CODE_EDIT_WORK:// 修改/删除工作经历
			if (resultCode == RESULT_OK) {
				// Same update as for education: the stored object is changed in place, so the
				// row's listener, which holds this object, opens the editor with the new values
				// next time.
				UserInfoWork work = userInfo.works.get(clickIndex);
				UserInfoWork clickWork = (UserInfoWork) data.getSerializableExtra("work");
				work.companyName = clickWork.companyName;
				work.position = clickWork.position;
				work.startTime = clickWork.startTime;
				work.endTime = clickWork.endTime;
				work.desc = clickWork.desc;

				View view = jobLayout.getChildAt(clickIndex);
				TextView txtCompany = (TextView) view.findViewById(R.id.company);
				TextView txttime = (TextView) view.findViewById(R.id.time);
				TextView txtJob = (TextView) view.findViewById(R.id.job);
				TextView txtDesc = (TextView) view.findViewById(R.id.description);

				txtCompany.setText(clickWork.companyName);
				txttime.setText(new StringBuilder(String.valueOf(clickWork.startTime)).append("-").append(clickWork.endTime).toString());
				txtJob.setText(clickWork.position);
				txtDesc.setText(clickWork.desc);
			} else if (resultCode == RESULT_DELETE) {
				jobLayout.removeViewAt(clickIndex);
				userInfo.works.remove(clickIndex);
			}
			break;
		case REQUEST_CODE_EDIT_PRIVATE:// 设置个人信息是否可见
			if (resultCode == RESULT_OK) {
				// Only the model is replaced. Nothing on this page displays the privacy values;
				// they are only passed back to PrivacySettingActivity next time.
				userInfo.privates = (UserInfoPrivate) data.getSerializableExtra("user_info_private");
			}
			break;
		case REQUEST_CODE_EDIT_USER_INFO:// 修改个人资料
			if (resultCode == RESULT_OK) {
				userInfo.profile = (UserInfoProfile) data.getSerializableExtra("user_info_profile");
				// Tells setProfileData that a new avatar may be a local file the editor just
				// chose, so only that kind of path is reloaded.
				isEditUserInfo = true;
				setProfileData();
			}
			break;
		case REQUEST_CODE_RELATION:// 修改好友备注
			if (resultCode == RESULT_OK) {
				userInfo.relation = (UserInfoRelation) data.getSerializableExtra("user_info_relation");
				// A changed friend remark can change the displayed name, and the relation can
				// change the button label, so both are refreshed.
				setProfileData();
				setAddFriendButton();
			}
			break;
		case REQUEST_CODE_LOGIN_FOR_TAG_ADD:
			if(resultCode == RESULT_OK) {
				// Login was required before adding a tag; once LoginActivity returns OK, the
				// interrupted action is retried.
				tagAdd();
			}
			break;
		case REQUEST_CODE_LOGIN_FOR_TAG_EDIT:
			if(resultCode == RESULT_OK) {
				// Retries the tag action after login, using clickTag, which onTagClick stored
				// before starting the login.
				tagClick();
			}
			break;
		}
	}

	private void startEditUserInfoActivity() {
		// nothing to edit until the profile has loaded
		if (userInfo == null) {
			return;
		}
		Intent intent = new Intent(UserInfoActivity.this, EditUserInfoActivity.class);
		intent.putExtra("user_info_profile", userInfo.profile);
		// The remark is added only when it is non-empty, so the editor can tell "no remark" from
		// an empty one by the extra's absence.
		if(!isEmpty(userInfo.relation.comment)) {
			intent.putExtra("comment", userInfo.relation.comment);
		}
		startActivityForResult(intent, REQUEST_CODE_EDIT_USER_INFO);
	}
	
	@Override
	public void onClick(View v) {
		// every action here works on the loaded profile
		if (userInfo == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.user_image:
			if (isOwner) {
				startEditUserInfoActivity();
			}
			break;
		case R.id.add_friend:// 添加为好友
			clickAddFriendBtn();
			break;
		case R.id.add_edu:// 添加教育经历
			// Caps education entries at five. A null list counts as zero, so four entries still
			// open the editor and a fifth add is refused with a toast.
			if (userInfo.edus == null || userInfo.edus.size() < 5) {
				Intent intent = new Intent(UserInfoActivity.this, EditEduInfoActivity.class);
				startActivityForResult(intent, REQUEST_CODE_ADD_EDU);
			} else {
				UIUtils.showToast("教育经历最多可以添加5个");
			}
			break;
		case R.id.add_job:// 添加工作经历
			if (userInfo.works == null || userInfo.works.size() < 5) {
				Intent intent = new Intent(UserInfoActivity.this, EditJobInfoActivity.class);
				startActivityForResult(intent, REQUEST_CODE_ADD_WORK);
			} else {
				UIUtils.showToast("工作经历最多可以添加5个");
			}
			break;
		case R.id.privacy_setting_layout:// 设置隐私
			Intent intent = new Intent(UserInfoActivity.this, PrivacySettingActivity.class);
			intent.putExtra("user_info_private", userInfo.privates);
			startActivityForResult(intent, REQUEST_CODE_EDIT_PRIVATE);
			break;
		}
	}

	private void clickAddFriendBtn() {
		// Chooses the action from the button's current label, which setAddFriendButton and the
		// FRIEND_AGREE reply keep in sync with the relation. A label other than these three does
		// nothing.
		String btnText = btnAddFriend.getText().toString().trim();
		if(btnText.equals("发送消息")) {
			// The chat target is the profile's friendIdBaichuan converted to a string.
			String target = new StringBuilder(String.valueOf(userInfo.profile.friendIdBaichuan)).toString();
			Intent intent = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(target);
			startActivity(intent);
		} else if(btnText.equals("通过验证")) {
			httpRequest(HttpRequestFactory.friendAgree(userInfo.relation.invitationId));
		} else if(btnText.equals("加为好友")) {
			// A logged-in visitor viewing their own profile cannot invite themselves; the ids are
			// compared as numbers.
			if(KaopuniaoApp.getInstance().isLogin() && userInfo.profile.userId == KaopuniaoApp.getInstance().user.id) {
				UIUtils.showToast("不能添加自己为好友");
			} else {
				DialogUtils.showAddFriendDialog(this, new OnAddFriendSubmitListener() {
                    @Override
                    public void onAddFriendSubmit(String greeting) {
                    	// The invite is sent by the profile's mobile number, with the greeting
                    	// typed in the dialog.
                    	httpRequest(HttpRequestFactory.friendInvite(userInfo.profile.mobile, 3, greeting));
                    }
                });
			}
		}
	}
	
	private void setAddFriendButton() {
		if(isOwner) {
			btnAddFriend.setVisibility(View.GONE);
		} else {
			// The button is hidden for the page owner and for a signed-in user viewing their own
			// profile. Otherwise friendship wins over a pending invitation (processResult 3),
			// which wins over the default invite label.
			if(KaopuniaoApp.getInstance().isLogin() && userInfo.profile.userId == KaopuniaoApp.getInstance().user.id) {
				btnAddFriend.setVisibility(View.GONE);
			} else {
				if(userInfo.relation.isFriend) {
					btnAddFriend.setText("发送消息");
				} else if(userInfo.relation.processResult == 3){
					btnAddFriend.setText("通过验证");
				} else {
					btnAddFriend.setText("加为好友");
				}				
			}
		}
	}
	
	@Override
	public void onTagClick(UserInfoTag userInfoTag) {
		// Stored before the login check so the retry after login acts on the same tag.
		clickTag = userInfoTag;
		if(KaopuniaoApp.getInstance().isLogin()) {
			tagClick();
		} else {
			startActivityForResult(new Intent(UserInfoActivity.this, LoginActivity.class), REQUEST_CODE_LOGIN_FOR_TAG_EDIT);
		}		
	}
	
	private void tagClick() {
		// On the owner's page a tap toggles the tag's visibility; on another user's page it sends
		// a click on that tag.
		if (isOwner) {// 设置标签是否可见
			httpRequest(HttpRequestFactory.tagEdit(clickTag.tag));
		} else {// 点在别人的标签
			httpRequest(HttpRequestFactory.tagClick(clickTag.tag));
		}
	}
	
	@Override
	public void onTagAdd() {
		if(KaopuniaoApp.getInstance().isLogin()) {
			tagAdd();
		} else {
			startActivityForResult(new Intent(UserInfoActivity.this, LoginActivity.class), REQUEST_CODE_LOGIN_FOR_TAG_ADD);
		}
	}
	
	private void tagAdd() {
		// Visitors without a real name on their account may not tag others. Owners can always add
		// their own tags.
		if (!isOwner && KaopuniaoApp.getInstance().isLogin() && isEmpty(KaopuniaoApp.getInstance().user.realName)) {
			UIUtils.showToast("通过实名认证才能添加标签");
		} else {
			DialogUtils.showAddTagDialog(this, new OnDialogTagSubmitListener() {
				@Override
				public void onDialogTagSubmit(final String tag) {
					if (isOwner) {// 添加自定标签
						httpRequest(HttpRequestFactory.tagAdd(tag));
					} else {// 添加别人标签
						// Tags on another user follow the same target rule as the profile request:
						// contract number first, otherwise the loaded profile's user id.
						if (!isEmpty(contractNumber)) {
							httpRequest(HttpRequestFactory.tagAddOther(tag, contractNumber));
						} else {
							httpRequest(HttpRequestFactory.tagAddOtherByUserId(tag, new StringBuilder(String.valueOf(userInfo.profile.userId)).toString()));
						}
					}
				}
			});
		}		
	}
	
	@Override
	protected void onRequestSuccess(String requestUrl, String code, Object data) {
		// Replies are told apart only by request URL. The profile reply refills every section; the
		// others patch userInfo and redraw only the part they affect.
		if (requestUrl.equals(HttpUrl.PROFILE_VIEW_OWNER) || requestUrl.equals(HttpUrl.PROFILE_VIEW_VISITOR)) {
			userInfo = ((UserInfoData) data).data;
			
			// A visitor who is already a friend gets a title action that opens the remark screen.
			// Its result comes back under REQUEST_CODE_RELATION.
			if(!isOwner && userInfo.relation.isFriend) {
				addUserInfoTitleView(null, getString(R.string.user_info_title), "资料设置", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserInfoActivity.this, MarkFriendActivity.class);
						intent.putExtra("user_info_relation", userInfo.relation);
						intent.putExtra("friend_id_baichuan", userInfo.profile.friendIdBaichuan);
						intent.putExtra("nick_name", userInfo.profile.nickName);
						startActivityForResult(intent, REQUEST_CODE_RELATION);
					}
				});
			}
			
			setProfileData();
			setAuthData();
			setTagData();
			// setEduData and setJobData append rows instead of replacing them, and this profile
			// reply is their only caller.
			setEduData();
			setJobData();
			setAddFriendButton();
			
		} else if (requestUrl.equals(HttpUrl.TAG_ADD) || requestUrl.equals(HttpUrl.TAG_ADD_OTHER)) {
			// This result code means the tag limit was reached, and no tag is added. Any other
			// code is treated as success, and the returned tag is appended.
			if("199004".equals(code)) {
				UIUtils.showToast("标签数量超出");
			} else {
				UserInfoTag tag = ((TagAddSuccess) data).data;
				userInfo.tags.add(tag);
				setTagData();				
			}
		} else if (requestUrl.equals(HttpUrl.TAG_EDIT)) {
			// The server reply carries no new state, so the visibility is flipped locally. 1
			// becomes 0, and any other value becomes 1.
			if (clickTag.isOpen == 1) {
				clickTag.isOpen = 0;
			} else {
				clickTag.isOpen = 1;
			}
			setTagData();
		} else if (requestUrl.equals(HttpUrl.TAG_CLICK)) {
			TagClick tagClick = ((TagClickSuccess) data).data;
			// Count and clicked state are copied from the server's reply rather than changed
			// locally, so the display matches the server.
			clickTag.accumulateCount = tagClick.accumlateCount;
			clickTag.isClick = tagClick.isClick;
			setTagData();
		} else if (requestUrl.equals(HttpUrl.FRIEND_INVITE)) {
			UIUtils.showToast("添加好友成功，等待对方确认");
			// Disabled and marked selected so the same invite cannot be sent again from this page.
			btnAddFriend.setEnabled(false);
			btnAddFriend.setSelected(true);
		} else if(requestUrl.equals(HttpUrl.FRIEND_AGREE)) {
			UIUtils.showToast("通过验证成功");
			// The label becomes the chat label, so the next tap opens a chat through
			// clickAddFriendBtn.
			btnAddFriend.setText("发送消息");
			isAgreeFriend = true;
		}
	}

	private void setProfileData() {
		String avatar;
		// The owner's avatar comes from the app's signed-in user record, which can differ from the
		// avatar in the fetched profile.
		if (isOwner) {
			avatar = KaopuniaoApp.getInstance().user.imageicon;
		} else {
			avatar = userInfo.profile.avatar;
		}

		if (isEditUserInfo) {
			// After an edit, only a local file path is loaded. Any other avatar leaves the current
			// image as it is, and the flag is cleared so later calls load normally.
			if (avatar.startsWith("file://")) {
				ImageUtils.displayImage(this, avatar, imgHead, R.drawable.user_head_default, R.drawable.user_head_default);
			}
			isEditUserInfo = false;
		} else {
			if(!isEmpty(avatar)) {
				ImageUtils.displayImage(this, avatar, imgHead, R.drawable.user_head_default, R.drawable.user_head_default);
			} else {
				imgHead.setImageResource(R.drawable.user_head_default);
			}
		}
		
		// A friend remark takes priority over the nickname. If both are empty, the previous text
		// stays.
		if (!isEmpty(userInfo.relation.comment)) {
			txtName.setText(userInfo.relation.comment);
		} else if(!isEmpty(userInfo.profile.nickName)) {
			txtName.setText(userInfo.profile.nickName);
		}
		
		// Masks the middle of the number by keeping characters 0–2 and those from index 7 on. For
		// example, 13812345678 becomes 138****5678. The number must have at least seven
		// characters, or substring throws StringIndexOutOfBoundsException.
		txtMobile.setText(new StringBuilder(String.valueOf(userInfo.profile.mobile.substring(0, 3))).append("****").append(userInfo.profile.mobile.substring(7)).toString());
		
		if ("男".equals(userInfo.profile.sex)) {
			imgGender.setImageResource(R.drawable.boy);
		} else if ("女".equals(userInfo.profile.sex)) {
			imgGender.setImageResource(R.drawable.girl);
		} else {
			// Any value other than the two recognised gender strings hides the icon.
			imgGender.setVisibility(View.GONE);
		}
		
		if (!isEmpty(userInfo.profile.desc)) {
			txtDescription.setText(userInfo.profile.desc);
		} else {
			txtDescription.setText("暂无签名");
		}
		
		// A location is shown only when both province and ctiy are present. A value with only one
		// of them falls back to the placeholder.
		if (!isEmpty(userInfo.profile.province) && !isEmpty(userInfo.profile.ctiy)) {
			txtLocation.setText(new StringBuilder(String.valueOf(userInfo.profile.province)).append(" ").append(userInfo.profile.ctiy).toString());
		} else {
			txtLocation.setText("暂无地区");
		}		
	}

	private void setAuthData() {
		// Each of the three checks sets the verified or unverified icon and text. Only unverified
		// rows get this activity as their click listener.
		if (userInfo.authentication.realName) {
			nameVerifyIcon.setImageResource(R.drawable.user_info_verify);
			nameVerifyText.setText(R.string.user_name_verify);
		} else {
			nameVerifyIcon.setImageResource(R.drawable.user_info_verify_not);
			nameVerifyText.setText(R.string.user_name_verify_not);
			nameVerifyLayout.setOnClickListener(this);
		}

		if (userInfo.authentication.email) {
			mailVerifyIcon.setImageResource(R.drawable.user_info_verify);
			mailVerifyText.setText(R.string.user_mail_verify);
		} else {
			mailVerifyIcon.setImageResource(R.drawable.user_info_verify_not);
			mailVerifyText.setText(R.string.user_mail_verify_not);
			mailVerifyLayout.setOnClickListener(this);
		}

		if (userInfo.authentication.mobile) {
			mobileVerifyIcon.setImageResource(R.drawable.user_info_verify);
			mobileVerifyText.setText(R.string.user_mobile_verify);
		} else {
			mobileVerifyIcon.setImageResource(R.drawable.user_info_verify_not);
			mobileVerifyText.setText(R.string.user_mobile_verify_not);
			mobileVerifyLayout.setOnClickListener(this);
		}
	}

	private void setTagData() {
		if (isOwner) {
			txtTagLabel.setText(R.string.my_tag_label);
		} else {
			txtTagLabel.setText(getString(R.string.his_tag_label, userInfo.profile.nickName));
		}
		// Passes the whole tag list plus owner mode to TagView, which redraws from it. The tag
		// handlers call this again after every change.
		tagView.setTag(userInfo.tags, isOwner);
	}

	private void setEduData() {
		if (userInfo.edus == null || userInfo.edus.isEmpty()) {
			eduLayout.setVisibility(View.GONE);
			eduEmptyLayout.setVisibility(View.VISIBLE);
			if (isOwner) {
				eduEmptyText.setText(R.string.exp_empty_label);
			} else {
				// Visitors see the user's nickname in front of the same empty-section text the
				// owner sees.
				eduEmptyText.setText(new StringBuilder(String.valueOf(userInfo.profile.nickName)).append(getString(R.string.exp_empty_label)).toString());
			}
		} else {
			eduLayout.setVisibility(View.VISIBLE);
			eduEmptyLayout.setVisibility(View.GONE);
			for (int i = 0; i < userInfo.edus.size(); i++) {
				addEdu(userInfo.edus.get(i));
			}
		}
	}

	/**
	 * Builds one education row from an entry and appends it to eduLayout. It is used both for the
	 * initial fill and for a newly added entry.
	 */
	private void addEdu(final UserInfoEdu edu) {
		View view = getLayoutInflater().inflate(R.layout.item_edu, null);
		TextView txtSchool = (TextView) view.findViewById(R.id.school);
		TextView txtTime = (TextView) view.findViewById(R.id.time);
		TextView txtMajorAndDegree = (TextView) view.findViewById(R.id.major_and_degree);
		TextView txtDescription = (TextView) view.findViewById(R.id.description);

		txtSchool.setText(edu.university);
		txtTime.setText(new StringBuilder(String.valueOf(edu.enrollTime)).append("-").append(edu.graduateTime).toString());
		txtMajorAndDegree.setText(new StringBuilder(String.valueOf(edu.college)).append("  ").append(edu.qualification).toString());
		txtDescription.setText(edu.desc);

		eduLayout.addView(view);
		// Dividers are recomputed over all rows after each append, so only the last row's divider
		// is hidden. INVISIBLE keeps its space. With three rows, rows 0 and 1 show a divider and
		// row 2 does not.
		for (int i = 0; i < eduLayout.getChildCount(); i++) {
			eduLayout.getChildAt(i).findViewById(R.id.divider).setVisibility(i == eduLayout.getChildCount() - 1 ? View.INVISIBLE : View.VISIBLE);
		}
		if (isOwner) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is looked up by id at click time because earlier deletes shift
					// positions. The first matching id wins, and if none matches, clickIndex keeps
					// its previous value.
					for (int i = 0; i < userInfo.edus.size(); i++) {
						if (edu.id == userInfo.edus.get(i).id) {
							clickIndex = i;
							break;
						}
					}
					Intent intent = new Intent(UserInfoActivity.this, EditEduInfoActivity.class);
					// The listener sends the entry object it captured. REQUEST_CODE_EDIT_EDU
					// updates that same object in place, so the data it sends stays current.
					intent.putExtra("edu", edu);
					startActivityForResult(intent, REQUEST_CODE_EDIT_EDU);
				}
			});
		}
	}

	private void setJobData() {
		// Same empty-or-rows logic as setEduData, using the job views and the same empty-section
		// text.
		if (userInfo.works == null || userInfo.works.isEmpty()) {
			jobLayout.setVisibility(View.GONE);
			jobEmptyLayout.setVisibility(View.VISIBLE);
			if (isOwner) {
				jobEmptyText.setText(R.string.exp_empty_label);
			} else {
				jobEmptyText.setText(new StringBuilder(String.valueOf(userInfo.profile.nickName)).append(getString(R.string.exp_empty_label)).toString());
			}
		} else {
			jobLayout.setVisibility(View.VISIBLE);
			jobEmptyLayout.setVisibility(View.GONE);
			for (int i = 0; i < userInfo.works.size(); i++) {
				addJob(userInfo.works.get(i));
			}
		}
	}

	/**
	 * Builds one job row the same way addEdu builds an education row. The divider recount and the
	 * owner-only listener follow the same rules.
	 */
	private void addJob(final UserInfoWork work) {
		View view = getLayoutInflater().inflate(R.layout.item_job, null);
		TextView txtCompany = (TextView) view.findViewById(R.id.company);
		TextView txtTime = (TextView) view.findViewById(R.id.time);
		TextView txtJob = (TextView) view.findViewById(R.id.job);
		TextView txtDescription = (TextView) view.findViewById(R.id.description);

		txtCompany.setText(work.companyName);
		txtTime.setText(new StringBuilder(String.valueOf(work.startTime)).append("-").append(work.endTime).toString());
		txtJob.setText(work.position);
		txtDescription.setText(work.desc);

		jobLayout.addView(view);
		for (int i = 0; i < jobLayout.getChildCount(); i++) {
			jobLayout.getChildAt(i).findViewById(R.id.divider).setVisibility(i == jobLayout.getChildCount() - 1 ? View.INVISIBLE : View.VISIBLE);
		}
		if (isOwner) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resolves the current position by id for the same reason as in addEdu,
					// because deleted rows shift later indexes.
					for (int i = 0; i < userInfo.works.size(); i++) {
						if (work.id == userInfo.works.get(i).id) {
							clickIndex = i;
							break;
						}
					}
					Intent intent = new Intent(UserInfoActivity.this, EditJobInfoActivity.class);
					intent.putExtra("work", work);
					startActivityForResult(intent, REQUEST_CODE_EDIT_WORK);
				}
			});
		}
	}

	/**
	 * Looks up every view that later methods use and wires this activity as the click, tag-click
	 * and tag-add listener. The owner-only controls are wired here regardless of mode, and
	 * onCreate hides them for visitors.
	 */
	private void initView() {
		imgHead = (ImageView) findViewById(R.id.user_image);
		txtName = (TextView) findViewById(R.id.user_name);
		txtMobile = (TextView) findViewById(R.id.user_mobile);
		imgGender = (ImageView) findViewById(R.id.gender);

		txtDescription = (TextView) findViewById(R.id.user_description);
		txtLocation = (TextView) findViewById(R.id.user_location);
		
		imgHead.setOnClickListener(this);
		
		// Makes the name bold through the paint instead of a bold typeface.
		txtName.getPaint().setFakeBoldText(true);

		nameVerifyLayout = findViewById(R.id.name_verify_layout);
		nameVerifyIcon = (ImageView) findViewById(R.id.name_verify_icon);
		nameVerifyText = (TextView) findViewById(R.id.name_verify);

		mailVerifyLayout = findViewById(R.id.mail_verify_layout);
		mailVerifyIcon = (ImageView) findViewById(R.id.mail_verify_icon);
		mailVerifyText = (TextView) findViewById(R.id.mail_verify);

		mobileVerifyLayout = findViewById(R.id.mobile_verify_layout);
		mobileVerifyIcon = (ImageView) findViewById(R.id.mobile_verify_icon);
		mobileVerifyText = (TextView) findViewById(R.id.mobile_verify);

		txtTagLabel = (TextView) findViewById(R.id.tag_label);
		tagView = (TagView) findViewById(R.id.tagview);
		tagView.setOnTagClickListener(this);
		tagView.setOnTagAddListener(this);

		eduLayout = (LinearLayout) findViewById(R.id.edu_layout);
		eduEmptyLayout = findViewById(R.id.edu_empty);
		eduEmptyText = (TextView) findViewById(R.id.edu_empty_text);
		btnAddEdu = (TextView) findViewById(R.id.add_edu);
		btnAddEdu.setOnClickListener(this);

		jobLayout = (LinearLayout) findViewById(R.id.job_layout);
		jobEmptyLayout = findViewById(R.id.job_empty);
		jobEmptyText = (TextView) findViewById(R.id.job_empty_text);
		btnAddJob = (TextView) findViewById(R.id.add_job);
		btnAddJob.setOnClickListener(this);

		privacySettingView = findViewById(R.id.privacy_setting_layout);
		privacySettingView.setOnClickListener(this);
		
		btnAddFriend = (Button) findViewById(R.id.add_friend);
		btnAddFriend.setOnClickListener(this);
	}
}
