/*
 * Lets the user set a remark name for a friend or delete the friend, then hands the updated
 * relation back to the caller. The relation, display name and chat user id arrive as intent
 * extras. The save button sends a remark request, and the title-bar delete button sends a removal
 * request after a confirm dialog. Whichever request succeeds, onRequestSuccess updates the
 * relation, returns it with RESULT_OK and closes the screen.
 */
package com.belriza.kpn.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;
import com.belriza.kpn.entity.UserInfoRelation;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.utils.DialogUtils;
import com.belriza.kpn.utils.DialogUtils.OnDialogButtonClickListener;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

/**
 * 给好友标注名字界面
 *
 */
public class MarkFriendActivity extends BaseActivity implements OnClickListener {

	private EditText editText;

	private String mark;

	private UserInfoRelation relation;
	private String nickName;
	private String friendIdBaichuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The relation extra must be present, because initView and both requests read its fields
		// without a null check.
		relation = (UserInfoRelation) getIntent().getSerializableExtra("user_info_relation");
		nickName = getIntent().getStringExtra("nick_name");
		friendIdBaichuan = getIntent().getStringExtra("friend_id_baichuan");

		addTitleView(true, null, getString(R.string.mark_friend_title), getString(R.string.delete), new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showDeleteFriendDialog(
						MarkFriendActivity.this, "将联系人“" + nickName + "”删除，同时删除与改联系人的聊天记录",
						new OnDialogButtonClickListener() {
							@Override
							public void onSubmitClick() {
								// Only the confirm button sends the removal; cancel does nothing.
								httpRequest(HttpRequestFactory.friendRemove(relation.friendId));
							}

							@Override
							public void onCancelClick() {

							}
						});
			}
		});
		addContentView(R.layout.activity_mark_friend);
		
		initView();
	}
	
	private void initView() {
		editText = (EditText) findViewById(R.id.edit);
		findViewById(R.id.save).setOnClickListener(this);
		
		// Prefills an existing remark and puts the cursor after its last character.
		if (!StringUtils.isEmpty(relation.comment)) {
			editText.setText(relation.comment);
			editText.setSelection(relation.comment.length());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.save:
			// Kept in a field so the success handler can store exactly the trimmed text that was
			// sent.
			mark = editText.getText().toString().trim();
			if (StringUtils.isEmpty(mark)) {
				UIUtils.showToast("请填写备注");
			} else {
				httpRequest(HttpRequestFactory.friendRemark(relation.friendId, mark));
			}
			break;
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if (requestUrl.equals(HttpUrl.FRIEND_REMARK)) {// 标注备注名称
			relation.comment = mark;
			UIUtils.showToast("保存成功");
		} else if (requestUrl.equals(HttpUrl.FRIEND_REMOVE)) {// 删除好友
			relation.isFriend = false;
			UIUtils.showToast("删除成功");
			// 删除本地会话
			try {
				// Any exception while deleting the local chat conversation is swallowed, so the
				// result below is still delivered.
				IYWConversationService service = LoginSampleHelper.getInstance().getIMKit().getConversationService();
				service.deleteConversation(service.getConversationByUserId(friendIdBaichuan));
			} catch (Exception e) {
			}
		}
		// Runs after either request, so the caller gets the changed relation back (a new comment,
		// or isFriend false) and the screen closes.
		Intent intent = new Intent();
		intent.putExtra("user_info_relation", relation);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
