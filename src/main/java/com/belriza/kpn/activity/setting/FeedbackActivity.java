/*
 * Sends the text typed in one box as feedback and closes the screen once the request succeeds.
 * Empty input is rejected locally with a toast, so no request goes out. The result comes back
 * through the base class's onRequestSuccess.
 */
package com.belriza.kpn.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.UIUtils;

public class FeedbackActivity extends BaseActivity implements OnClickListener {

	private EditText editContent;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.activity_feed_back);
		addTitleView(true, null, getString(R.string.feed_back));

		editContent = (EditText) findViewById(R.id.edittext);
		btnSubmit = (Button) findViewById(R.id.submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Because of the trim, a box holding only spaces or newlines is treated as empty.
			String content = editContent.getText().toString().trim();

			if (StringUtils.isEmpty(content)) {
				UIUtils.showToast(R.string.feed_back_empty);
			} else {
				httpRequest(HttpRequestFactory.createFeedbackRequest(content));
			}
			break;
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// The check is on the feedback URL, so only that request's success shows the toast and
		// finishes. Until then the screen stays open and the typed text is not cleared.
		if (requestUrl.equals(HttpUrl.FEEDBACK)) {
			UIUtils.showToast(R.string.feed_back_success);
			finish();
		}
	}
}
