/*
 * Shows the user's invitation details and lets them redeem another person's code or share their
 * own. onCreate requests the inviter info, and the reply is kept in info, then drawn by setData.
 * The share action also relies on that value. Typing reveals the submit button, whose tap sends
 * the entered code. A successful redemption shows a toast and closes the screen.
 */
package com.belriza.kpn.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.http.HttpRequestFactory;
import com.belriza.kpn.http.HttpUrl;
import com.belriza.kpn.http.data.ActiveInviterInfo;
import com.belriza.kpn.http.data.ActiveInviterInfoData;
import com.belriza.kpn.utils.ShareUtils;
import com.belriza.kpn.utils.StringUtils;
import com.belriza.kpn.utils.TextViewUtils;
import com.belriza.kpn.utils.UIUtils;

/**
 * 优惠码
 */
public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {

	private TextView txtAmount;
	private TextView txtPersonNumber;
	private TextView txtDate;
	private TextView txtSubmit;
	private EditText editText;
	private TextView txtCouponNumber;

	/**
	 * Null until the inviter info reply arrives, and both setData and the share action read it.
	 */
	private ActiveInviterInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.coupon_title));
		addContentView(R.layout.activity_coupon);
		txtAmount = (TextView) findViewById(R.id.amount);
		txtPersonNumber = (TextView) findViewById(R.id.person_number);
		txtDate = (TextView) findViewById(R.id.date);
		txtSubmit = (TextView) findViewById(R.id.submit);
		editText = (EditText) findViewById(R.id.edittext);
		txtCouponNumber = (TextView) findViewById(R.id.coupon_number);

		txtSubmit.setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);


		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) {
				String code = editText.getText().toString().trim();
				// Hiding submit while the trimmed text is empty is what keeps onClick from sending
				// a blank code, because onClick makes no check of its own.
				txtSubmit.setVisibility(StringUtils.isEmpty(code) ? View.INVISIBLE : View.VISIBLE);
			}
		});
		httpRequest(HttpRequestFactory.activeInviterInfo());
	}

	private void setData() {
		txtAmount.setText(info.lines);
		txtPersonNumber.setText(getString(R.string.coupon_person_number, info.invitations));
		txtDate.setText(getString(R.string.coupon_date_number, info.endTime));

		String couponString = getString(R.string.coupon_number, info.invitationCode);
		// The highlight covers index 7 up to 7 plus the code length, for example characters 7 to
		// 13 for a six-character code. It relies on the code sitting at index 7 of the formatted
		// coupon_number string.
		TextViewUtils.setForegroundColor(txtCouponNumber, couponString, getResources().getColor(R.color.black_text),
				7, 7 + info.invitationCode.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit:
				String code = editText.getText().toString().trim();
				httpRequest(HttpRequestFactory.activeInviterInvitation(code));
				break;
			case R.id.share:
				// the code to share comes with the inviter info
				if (info == null) {
					break;
				}
				// The shared link ends with the user's own invitation code as the ic query
				// parameter, so the share depends on info having loaded.
				ShareUtils.showShare(this, "免息机会分享给你，我正在示例金融申请免息借款，快帮我增加免息额度吧！",
						"注册即可获得免息借款机会，最高3000元，爽到没朋友！帮我加额度，跪求好基友，免息机会你也有！",
						"https://www.lender.example/activity/invitation/share?ic=" + info.invitationCode);
				break;
		}
	}

	@Override
	protected void onRequestSuccess(String requestUrl, Object response) {
		if(requestUrl.equals(HttpUrl.ACTIVE_INVITER_INFO)) {
			// The reply is unwrapped from its data field before rendering. A redemption reply
			// instead only shows a toast and closes the screen.
			info = ((ActiveInviterInfoData)response).data;
			setData();
		} else if(requestUrl.equals(HttpUrl.ACTIVE_INVITER_INVITATION)) {
			UIUtils.showToast("邀请成功");
			finish();
		}
	}
}
