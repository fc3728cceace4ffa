package com.belriza.kpn.activity.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.utils.ImageUtils;

/**
 * Shows one uploaded picture with a delete button; returns RESULT_OK once it is deleted.
 */
public class EditImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String imageId = getIntent().getStringExtra(KEY_IMAGE_ID);
		// The title is empty; the title bar shows only the delete action.
		addTitleView(true, null, "", getString(R.string.delete), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A picture added in this visit comes without an id and is only taken off the
				// screen.
				if (imageId == null) {
					setResult(RESULT_OK);
					finish();
				} else {
					// A picture that has an id is deleted on the server first. The screen closes
					// only when the reply arrives.
					httpRequest(HttpRequestFactory.createDeleteIdentifyRequest(imageId));
				}
			}
		});
		addContentView(R.layout.activity_image_touch);
		ImageView imageView = (ImageView) findViewById(R.id.image);
		ImageUtils.displayImage(this, getIntent().getStringExtra(KEY_IMAGE_DISPLAY_URI), imageView,
				R.drawable.loading_default, R.drawable.loading_default);
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// RESULT_OK is returned only after the server confirms the delete, so the caller can then
		// drop the picture.
		if (requestUrl.equals(HttpUrl.DELETE_IDENTIFY)) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
