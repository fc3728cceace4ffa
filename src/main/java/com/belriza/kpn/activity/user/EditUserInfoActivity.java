/*
 * Profile editing screen that fills its fields either from a profile passed in the intent or from
 * a fetch of the owner's profile. Picking a picture uploads the avatar at once, and the title
 * bar's save button sends the text fields. The three requests all land in onRequestSuccess, which
 * tells them apart by URL. The owner fetch fills the form, the avatar upload updates the app user
 * and sets a result, and the edit stores the returned profile, sets the result and finishes.
 */
package com.belriza.kpn.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseSelectPictureActivity;
import com.belriza.kpn.entity.FileInfo;
import com.belriza.kpn.entity.UserInfoProfile;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.UserInfoData;
import com.belriza.kpn.utils.ImageUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

import java.io.File;
import java.util.List;

/**
 * 编辑个人资料：头像（拍照或相册）以及昵称、地区、签名、邮箱、QQ。
 * 返回 RESULT_OK 和 "user_info_profile"；换过头像时登录用户的头像改为本地的 file:// 图片。
 */
public class EditUserInfoActivity extends BaseSelectPictureActivity implements OnClickListener {

	private ImageView imgHead;
	private EditText editNickName;
	private EditText editCountry;
	private EditText editProvince;
	private EditText editCity;
	private EditText editDesc;
	private EditText editEmail;
	private EditText editQQ;

	/**
	 * Null until the intent extra or the owner-profile response supplies it; setViewData and
	 * resultIntent read it, so the form is only filled after one of those arrives.
	 */
	private UserInfoProfile profile;
	private String avatarPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profile = (UserInfoProfile) getIntent().getSerializableExtra("user_info_profile");
		addTitleView(true, null, getString(R.string.user_edit_info_title), getString(R.string.user_save), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read when save is tapped, each trimmed, and passed as nickname,
				// province, city, country, description, email, QQ; country comes after city in
				// this call.
				httpRequest(HttpRequestFactory.profileEdit(text(editNickName), text(editProvince), text(editCity),
						text(editCountry), text(editDesc), text(editEmail), text(editQQ)));
			}
		});
		addContentView(R.layout.activity_edit_user_info);

		imgHead = (ImageView) findViewById(R.id.user_image);
		editNickName = (EditText) findViewById(R.id.nick_name);
		editCountry = (EditText) findViewById(R.id.country);
		editProvince = (EditText) findViewById(R.id.province);
		editCity = (EditText) findViewById(R.id.city);
		editDesc = (EditText) findViewById(R.id.description);
		editEmail = (EditText) findViewById(R.id.email);
		editQQ = (EditText) findViewById(R.id.qq);
		imgHead.setOnClickListener(this);

		// 没带资料进来时（旧的个人中心）先取自己的资料
		if (profile != null) {
			setViewData();
		} else {
			httpRequest(HttpRequestFactory.profileViewOwner());
		}
	}

	private String text(EditText editText) {
		return editText.getText().toString().trim();
	}

	private void setViewData() {
		// Avatar and email come from the logged-in app user rather than the profile; every other
		// field comes from the profile.
		String avatar = getKaopuniaoApp().user.imageicon;
		if (!StringUtils.isEmpty(avatar)) {
			ImageUtils.displayImage(this, avatar, imgHead, R.drawable.user_head_default, R.drawable.user_head_default);
		}
		editNickName.setText(profile.nickName);
		editCountry.setText(profile.country);
		editProvince.setText(profile.province);
		editCity.setText(profile.ctiy);
		editDesc.setText(profile.desc);
		editEmail.setText(getKaopuniaoApp().user.email);
		editQQ.setText(profile.qq);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_image) {
			showSelectPictureDialog();
		}
	}

	@Override
	protected void onPhotoAlbumAddComplete(List<FileInfo> files) {
		// Only the first album file is uploaded; any further files in the list are ignored.
		uploadAvatar(files.get(0).uploadPath);
	}

	@Override
	protected void onPhotoCameraAddComplete(FileInfo file) {
		uploadAvatar(file.uploadPath);
	}

	private void uploadAvatar(String path) {
		avatarPath = path;
		httpRequest(HttpRequestFactory.createUpdateUserAvatarRequest(new File(path)));
	}

	private Intent resultIntent() {
		Intent intent = new Intent();
		intent.putExtra("user_info_profile", profile);
		return intent;
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.PROFILE_VIEW_OWNER)) {
			// The fetched profile becomes the one returned later by resultIntent.
			profile = ((UserInfoData) response).data.profile;
			setViewData();
		} else if (requestUrl.equals(HttpUrl.UPDATE_USER_AVATAR)) {
			// 个人主页按 file:// 头像重画；即使不再保存资料，返回时也带回结果
			getKaopuniaoApp().user.imageicon = "file://" + avatarPath;
			ImageUtils.displayImage(this, getKaopuniaoApp().user.imageicon, imgHead, R.drawable.user_head_default, R.drawable.user_head_default);
			setResult(RESULT_OK, resultIntent());
		} else if (requestUrl.equals(HttpUrl.PROFILE_EDIT)) {
			UIUtils.showToast(R.string.edit_success);
			// The server's copy replaces the local profile before it goes into the result intent,
			// so the caller receives the saved values.
			profile = ((UserInfoData) response).data.profile;
			setResult(RESULT_OK, resultIntent());
			finish();
		}
	}
}
