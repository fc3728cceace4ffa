/*
 * Shows a customer service screen whose avatar depends on which app build is running, and opens an
 * IM chat with the service account when its entry is tapped. The chat intent comes from the IM kit
 * held by the LoginSampleHelper singleton, so that kit must already be set up when the tap
 * happens.
 */
package com.belriza.kpn.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.belriza.kpn.R;
import com.belriza.kpn.ResConfig;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.activity.message.helper.LoginSampleHelper;

public class KefuActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	addTitleView(false, null, getString(R.string.kefu_title));
    	addContentView(R.layout.activity_kefu);
    	findViewById(R.id.kpn_service).setOnClickListener(this);
    	
    	ImageView kefuIcon = (ImageView) findViewById(R.id.avatar);
    	// app 3 uses its own service avatar
    	if(ResConfig.get().currentAPP == ResConfig.APP_MBB){
    		kefuIcon.setImageResource(R.drawable.kefu_mbb);
    	}else{
    		kefuIcon.setImageResource(R.drawable.kefu_zhuankedai);
    	}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.kpn_service:
			// The contact is built from a fixed target id and business id 0; changing either one
			// points the chat at a different service account.
			final String targetId = "sampleservice";
            int businessId = 0;
            EServiceContact contact = new EServiceContact(targetId, businessId);

            startActivity(LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(contact));
			break;
		}
		
	}

}
