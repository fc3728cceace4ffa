/*
 * Shows whether the personal, education and identity sections of the user's loan profile are
 * complete, and opens each section's editing screen on tap. initView sets clickability once, from
 * the user's loanState. onResume asks for progress each time the screen is shown, and both the
 * response and a failure end in setView, which sets each row's icon and status text.
 */
package com.belriza.kpn.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.loan.AuthInfoActivity;
import com.belriza.kpn.activity.loan.EduInfoActivity;
import com.belriza.kpn.activity.loan.PersonalInfoActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.Progress;
import com.belriza.kpn.http.data.ProgressData;

/**
 * "我的信息"界面
 *
 */
public class MyInfoActivity extends BaseActivity implements OnClickListener {

	private ImageView imgPersonalIcon;
	private ImageView imgEduIcon;
	private ImageView imgAuthIcon;
	private TextView txtPersonalStatus;
	private TextView txtEduStatus;
	private TextView txtAuthStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_my_info);
		
		addTitleView(true, null, getString(R.string.myinfo_title));
		
		initView();
	}

	@Override 
	protected void onResume() {
		// Requested on every resume so that returning from an editing screen shows the updated
		// state.
		httpRequest(HttpRequestFactory.createProgressRequest());
		super.onResume();
	}
	
	private void initView() {
		imgPersonalIcon = (ImageView) findViewById(R.id.personal_icon);
		imgEduIcon = (ImageView) findViewById(R.id.edu_icon);
		imgAuthIcon = (ImageView) findViewById(R.id.auth_icon);
		txtPersonalStatus = (TextView) findViewById(R.id.personal_status);
		txtEduStatus = (TextView) findViewById(R.id.edu_status);
		txtAuthStatus = (TextView) findViewById(R.id.auth_status);
		
		View personalLayout = findViewById(R.id.personal_layout);
		View eduLayout = findViewById(R.id.edu_layout);
		View authLayout = findViewById(R.id.auth_layout);
		
		// While the state matches, rows get a plain white background and no click listener, so
		// taps do nothing and show no press highlight. Otherwise the rows use the selector
		// background and open their screens.
		if ("审核中".equals(getKaopuniaoApp().user.loanState)) {// 审核中不可点击跳转
			personalLayout.setBackgroundColor(Color.WHITE);
			eduLayout.setBackgroundColor(Color.WHITE);
			authLayout.setBackgroundColor(Color.WHITE);
		} else {
			personalLayout.setBackgroundResource(R.drawable.item_white_to_gray_selector);
			eduLayout.setBackgroundResource(R.drawable.item_white_to_gray_selector);
			authLayout.setBackgroundResource(R.drawable.item_white_to_gray_selector);
			personalLayout.setOnClickListener(this);
			eduLayout.setOnClickListener(this);
			authLayout.setOnClickListener(this);
		}
	}
	
	/**
	 * Each flag independently picks the completed or not-completed icon and text for its own row.
	 */
	private void setView(Progress progress) {
		if (progress.edu) {
			imgEduIcon.setImageResource(R.drawable.edu_info_completed);
			txtEduStatus.setText(R.string.completed);
		} else {
			imgEduIcon.setImageResource(R.drawable.edu_info_complete_not);
			txtEduStatus.setText(R.string.complete_not);
		}
		
		if (progress.personal) {
			imgPersonalIcon.setImageResource(R.drawable.personal_info_completed);
			txtPersonalStatus.setText(R.string.completed);
		} else {
			imgPersonalIcon.setImageResource(R.drawable.personal_info_complete_not);
			txtPersonalStatus.setText(R.string.complete_not);
		}
		
		if (progress.identity) {
			imgAuthIcon.setImageResource(R.drawable.auth_info_completed);
			txtAuthStatus.setText(R.string.completed);
		} else {
			imgAuthIcon.setImageResource(R.drawable.auth_info_complete_not);
			txtAuthStatus.setText(R.string.complete_not);
		}
	}

	@Override
	public void onClick(View v) {
		// The three row ids map one-to-one to the three editing screens. Clicks only arrive here
		// when initView attached the listeners.
		switch (v.getId()) {
		case R.id.personal_layout:
			startActivity(new Intent(this, PersonalInfoActivity.class));
			break;
		case R.id.edu_layout:
			startActivity(new Intent(this, EduInfoActivity.class));
			break;
		case R.id.auth_layout:
			startActivity(new Intent(this, AuthInfoActivity.class));
			break;
		}
	}
	
	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		// Responses for other request URLs are ignored.
		if (requestUrl.equals(HttpUrl.PROGRESS)) {
			ProgressData progressData = (ProgressData) response;
			setView(progressData.progress);
		}
	}
	
	@Override
	protected void onRequestError(String requestUrl, String code,
			String errorMsg) {
		if (requestUrl.equals(HttpUrl.PROGRESS)) {
			// A failed progress request shows all three rows as not completed, so every row still
			// gets a state.
			Progress progress = new Progress();
			progress.edu = false;
			progress.identity = false;
			progress.personal = false;
			setView(progress);
		}
	}
	
}
