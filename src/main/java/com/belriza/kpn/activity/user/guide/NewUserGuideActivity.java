/*
 * Hub screen for new users. Each of five entries opens GuideWebViewActivity with a "started_from"
 * extra that names which guide page to show. A sixth row shows a call confirmation dialog before
 * dialing. Only the invest entry is started for a result, and when it comes back with RESULT_OK
 * the hub closes itself as well.
 */
package com.belriza.kpn.activity.user.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.utils.DeviceUtils;
import com.belriza.kpn.utils.DialogUtils;

public class NewUserGuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Marks the invest guide in onActivityResult; results for any other request code are ignored
	 * there.
	 */
	private static final int RQUEST_CODE_INVEST = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.new_user_guide));
		addContentView(R.layout.activity_new_user_guide);
		
		initView();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK from the invest guide closes this screen; a cancel or back press leaves
		// the hub open.
		if (requestCode == RQUEST_CODE_INVEST) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	};
	
	private void initView() {
		findViewById(R.id.kaopuniao_introduce).setOnClickListener(this);
		findViewById(R.id.how_loan).setOnClickListener(this);
		findViewById(R.id.how_invest).setOnClickListener(this);
		findViewById(R.id.fee_introduce).setOnClickListener(this);
		findViewById(R.id.save_ensure).setOnClickListener(this);
		findViewById(R.id.phone_layout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kaopuniao_introduce:
			Intent introduceIntent = new Intent(this, GuideWebViewActivity.class);
			introduceIntent.putExtra("started_from", GUIDE_INTRODUCT);
			startActivity(introduceIntent);
			break;
		case R.id.how_loan:
			Intent howLoanIntent = new Intent(this, GuideWebViewActivity.class);
			howLoanIntent.putExtra("started_from", GUIDE_HOW_LOAN);
			startActivity(howLoanIntent);
			break;
		case R.id.how_invest:
			Intent howInvestIntent = new Intent(this, GuideWebViewActivity.class);
			howInvestIntent.putExtra("started_from", GUIDE_HOW_INVEST);
			// Started for a result, unlike the other entries, so a positive outcome of the invest
			// flow can also close this hub.
			startActivityForResult(howInvestIntent, RQUEST_CODE_INVEST);
			break;
		case R.id.fee_introduce:
			Intent feeIntroIntent = new Intent(this, GuideWebViewActivity.class);
			feeIntroIntent.putExtra("started_from", GUIDE_FEE_INTRO);
			startActivity(feeIntroIntent);
			break;
		case R.id.save_ensure:
			Intent safeIntent = new Intent(this, GuideWebViewActivity.class);
			safeIntent.putExtra("started_from", GUIDE_SAFE);
			startActivity(safeIntent);
			break;
		case R.id.phone_layout:
			// Dialing is handed to the listener given to the dialog helper rather than started
			// directly from this click.
			DialogUtils.showCallPhoneDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeviceUtils.startDial(NewUserGuideActivity.this, "4001234567");
				}
			});
			break;
		default:
			break;
		}
	}

}
