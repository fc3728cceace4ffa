/*
 * Fills in a static about screen: it shows the app's version name, styles the leading characters
 * of two text resources, and lets the user confirm a call to a fixed number. Everything is set up
 * once in onCreate, and the only later event is a click on the phone row.
 */
package com.belriza.kpn.activity.setting;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.utils.DeviceUtils;
import com.belriza.kpn.utils.DialogUtils;

public class AboutActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.activity_about);
		addTitleView(true, null, getString(R.string.about_title));

		TextView version = (TextView) findViewById(R.id.version);
		// The version name from DeviceUtils is appended to a fixed label prefix.
		version.setText("版本 " + DeviceUtils.getVersionName(this));

		TextView textView1 = (TextView) findViewById(R.id.about_content_1);
		TextView textView2 = (TextView) findViewById(R.id.about_content_2);

		SpannableString content1 = new SpannableString(getString(R.string.about_content_1));
		// The span range 0 to 3 covers the first three characters, so the about_content_1 string
		// must be at least three characters long or setSpan throws IndexOutOfBoundsException.
		// EXCLUSIVE_EXCLUSIVE keeps any text inserted at either edge unstyled.
		content1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		content1.setSpan(new RelativeSizeSpan(1.5f), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView1.setText(content1);

		SpannableString content2 = new SpannableString(getString(R.string.about_content_2));
		// This is the same colour and size treatment, but over the first two characters and in
		// orange, so about_content_2 needs at least two characters.
		content2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		content2.setSpan(new RelativeSizeSpan(1.5f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView2.setText(content2);

		findViewById(R.id.phone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone:
			// Dialing happens only from the dialog's confirm listener, so tapping the phone row
			// alone never reaches startDial.
			DialogUtils.showCallPhoneDialog(this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					DeviceUtils.startDial(AboutActivity.this, "4000000000");
				}
			});
			break;
		}
	}
}
