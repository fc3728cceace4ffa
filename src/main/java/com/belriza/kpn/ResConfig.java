/*
 * Holds branding and behaviour settings for three app variants in one lazily created shared
 * instance. Callers take the instance from get() and must call init(Context) before reading any
 * field; until then the ints are 0, the booleans false and the strings and array null. init reads
 * currentAPP and fills every public field for that variant from resources and literals, so
 * currentAPP must be set first.
 */
package com.belriza.kpn;

import android.content.Context;

public class ResConfig {

	/**
	 * These three constants are the only values init switches on; any other currentAPP value falls
	 * to the default branch and leaves every field as it was.
	 */
	public static final int APP_KAOPUNIAO = 1;
	public static final int APP_ZHUANKEDAI = 2;
	public static final int APP_MBB = 3;

	/**
	 * Only init reads this, so changing it has no effect on the fields until init runs again.
	 */
	public int currentAPP = APP_KAOPUNIAO; 
	
	public boolean isShowInvestTab;              
	public int noDataIconResId;
	public int logoResId;
	public int aboutLogoResId;
	public int loadingResId;
	public int splashResId;
	public int[] guideResIds;
	public String kefuName;
	public boolean isShowLoanPageRightArrow;
	public String biddingShareTitle;
	public String biddingShareContent;
	public String usercenterShareTitle;
	public String usercenterShareContent;
    public String baichuanAppKey;
	public String shareUrl;
	public int commonColor;
	public int commonBtnResId;
	public int titleBackBtn;
	
	private static ResConfig instance = null;
	
	/**
	 * Creates the instance on first call and returns the same object afterwards; fields stay at
	 * their Java defaults until init runs.
	 */
	public static ResConfig get() {
		if(instance == null) {
			instance = new ResConfig();
		}
		return instance;
	}
	
	/**
	 * Overwrites all the branding fields from the given context. Strings and the colour are
	 * resolved once here, so the fields keep the values from the time of this call.
	 */
	public void init(Context context) {
		
		switch (currentAPP) {
		case APP_KAOPUNIAO:
			isShowInvestTab = true;
			noDataIconResId = R.drawable.no_data;
			logoResId = R.drawable.logo;
			aboutLogoResId = R.drawable.about_logo;
			loadingResId = R.drawable.loading_anim;
			splashResId = R.drawable.splash;
			// Every variant supplies exactly five guide images in display order.
			guideResIds = new int[] { 
					R.drawable.guide1,
					R.drawable.guide2,
					R.drawable.guide3,
					R.drawable.guide4,
					R.drawable.guide5 };
			biddingShareTitle = context.getString(R.string.bidding_share_title_kaipuniao);
			biddingShareContent = context.getString(R.string.bidding_share_content_kaipuniao);
			usercenterShareTitle = context.getString(R.string.usercenter_share_title_kaipuniao);
			usercenterShareContent = context.getString(R.string.usercenter_share_content_kaipuniao);
			kefuName = "易贷客服";
			isShowLoanPageRightArrow = true;
            baichuanAppKey = "YOUR_BAICHUAN_APP_KEY_1";
			shareUrl = "https://www.loanhub.example";
			commonColor = context.getResources().getColor(R.color.blue);
			commonBtnResId = R.drawable.btn_blue_selector;
			titleBackBtn = R.drawable.title_back_selector;
			break;
		case APP_ZHUANKEDAI:
			isShowInvestTab = false;
			noDataIconResId = R.drawable.no_data_zhuankedai;
			logoResId = R.drawable.logo_zhuankedai;
			aboutLogoResId = R.drawable.about_logo_zhuankedai;
			loadingResId = R.drawable.loading_anim_zhuankedai;
			splashResId = R.drawable.splash_zhuankedai;
			guideResIds = new int[] { 
					R.drawable.guide1_zhuankedai,
					R.drawable.guide2_zhuankedai,
					R.drawable.guide3_zhuankedai,
					R.drawable.guide4_zhuankedai,
					R.drawable.guide5_zhuankedai };
			biddingShareTitle = context.getString(R.string.bidding_share_title_zhuankedai);
			biddingShareContent = context.getString(R.string.bidding_share_content_zhuankedai);
			usercenterShareTitle = context.getString(R.string.usercenter_share_title_zhuankedai);
			usercenterShareContent = context.getString(R.string.usercenter_share_content_zhuankedai);
			kefuName = "客服";
			isShowLoanPageRightArrow = false;
            baichuanAppKey = "YOUR_BAICHUAN_APP_KEY_2";
			shareUrl = "https://www.loanhub.example/about/share/app/zkd";
			commonColor = context.getResources().getColor(R.color.blue);
			commonBtnResId = R.drawable.btn_blue_selector;
			titleBackBtn = R.drawable.title_back_selector;
			break;
		case APP_MBB:
			isShowInvestTab = false;
			noDataIconResId = R.drawable.no_data_mbb;
			logoResId = R.drawable.logo_mbb;
			aboutLogoResId = R.drawable.about_logo_mbb;
			loadingResId = R.drawable.loading_anim_mbb;
			splashResId = R.drawable.splash_mbb;
			guideResIds = new int[] { 
					R.drawable.guide1_mbb,
					R.drawable.guide2_mbb,
					R.drawable.guide3_mbb,
					R.drawable.guide4_mbb,
					R.drawable.guide5_mbb };
			// This variant uses the same title and content string for both the bidding share and
			// the user center share.
			biddingShareTitle = context.getString(R.string.share_title_mbb);
			biddingShareContent = context.getString(R.string.share_content_mbb);
			usercenterShareTitle = context.getString(R.string.share_title_mbb);
			usercenterShareContent = context.getString(R.string.share_content_mbb);
			kefuName = "客服";
			isShowLoanPageRightArrow = false;
            baichuanAppKey = "YOUR_BAICHUAN_APP_KEY_3";
			shareUrl = "http://wx.loanhub.example/#/app?category=4";
			// This is the only variant with a red common colour and its own button and back
			// drawables; the other two share blue and the same selectors.
			commonColor = context.getResources().getColor(R.color.red);
			commonBtnResId = R.drawable.btn_mbb_selector;
			titleBackBtn = R.drawable.title_back_mbb;
			break;
		// An unrecognised currentAPP leaves every field unchanged, including the nulls from before
		// the first init.
		default:
			break;
		}
		
	}
	
}
