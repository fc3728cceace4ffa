/*
 * Shows the platform introduction screen: a title bar with back enabled and a fixed layout, with
 * no listeners or data loading.
 */
package com.belriza.kpn.activity.user.guide;

import android.os.Bundle;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;

/**
 * 平台介绍
 * 
 */
public class IntroductActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.introduce_title));
		addContentView(R.layout.activity_introduce);
	}
	
}
