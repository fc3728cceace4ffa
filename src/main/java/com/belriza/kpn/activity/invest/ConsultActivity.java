/*
 * Shows the comment thread for one contract and lets the user post a new comment. The thread
 * arrives in the intent as a serialized Comment list, and onCreate binds it to a ConsultAdapter,
 * showing either the list or an empty view. Sending trims the typed text and refuses blank input
 * with a toast; otherwise it sends a loan-detail comment request. The trimmed text is kept in the
 * content field so that, when LOAN_DETAIL_COMMENT succeeds, onRequestSuccess can append a local
 * Comment built from the cached user and the current time.
 */
package com.belriza.kpn.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.ConsultAdapter;
import com.belriza.kpn.entity.Comment;
import com.belriza.kpn.entity.Reply;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConsultActivity extends BaseActivity implements View.OnClickListener,
		ConsultAdapter.OnCommentItemClickListener, ConsultAdapter.OnReplyItemClickListener {

	private String contractNumber;

	private ListView listView;

	public List<Comment> comments;

	private View emptyView;

	private EditText editText;

	private ConsultAdapter adapter;

	/**
	 * Formats the posting time of comments added locally after a successful send.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Holds the last text sent, read back in onRequestSuccess; the edit box is cleared only after
	 * that success.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the adapter is filled, because it sets comments and contractNumber.
		getIntentData();
		addContentView(R.layout.activity_consult);
		addTitleView(true, null, getString(R.string.consult_title));
		listView = (ListView) findViewById(R.id.listview);
		emptyView = findViewById(R.id.comment_empty_view);

		editText = (EditText) findViewById(R.id.edittext);
		findViewById(R.id.send).setOnClickListener(this);

		adapter = new ConsultAdapter(this);
		adapter.setOnCommentItemClickListener(this);
		adapter.setOnReplyItemClickListener(this);
		listView.setAdapter(adapter);
		adapter.addDataAndNotify(comments);

		if (comments == null || comments.isEmpty()) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		contractNumber = intent.getStringExtra("contractNumber");
		comments = (List<Comment>) intent.getSerializableExtra("comment_list");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			content = editText.getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				UIUtils.showToast(R.string.consult_empty_toast);
			} else {
				httpRequest(HttpRequestFactory.createLoanDetailCommentRequest(contractNumber, content));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCommentItemClick(Comment comment) {
	}

	@Override
	public void onReplyItemClick(Reply reply) {
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object data) {
		if (requestUrl.equals(HttpUrl.LOAN_DETAIL_COMMENT)) {
			Comment comment = new Comment();
			comment.commentNickname = getKaopuniaoApp().user.nickName;
			comment.avatar = getKaopuniaoApp().user.imageicon;
			comment.commentTime = format.format(new Date()) + "";
			comment.commentContent = content;
			adapter.addDataAndNotify(comment);
			// Scrolls to the new last row, where the appended comment sits.
			listView.setSelection(adapter.getCount() - 1);
			editText.setText("");
			// Swaps out the empty view in case this is the first comment in the thread.
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
}
