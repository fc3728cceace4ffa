/*
 * Holds the process's single IM kit, built from the current brand's app key, and passes login and
 * logout to that kit's login service.
 */
package com.belriza.kpn.activity.message.helper;

import android.app.Application;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.belriza.kpn.ResConfig;

/**
 * 即时通讯的初始化、登录与退出。initSDK_Sample 之后 getIMKit() 即可使用（登录前也可设置联系人资料回调）。
 */
public class LoginSampleHelper {

	/**
	 * Created eagerly, but mIMKit stays null until initSDK_Sample runs, so getIMKit returns null
	 * and login_Sample and loginOut_Sample throw a NullPointerException if called before it.
	 */
	private static final LoginSampleHelper sInstance = new LoginSampleHelper();
	private YWIMKit mIMKit;

	public static LoginSampleHelper getInstance() {
		return sInstance;
	}

	/** 用当前品牌的 app key 初始化即时通讯 */
	public void initSDK_Sample(Application application) {
		mIMKit = new YWIMKit(application, ResConfig.get().baichuanAppKey);
	}

	public YWIMKit getIMKit() {
		return mIMKit;
	}

	/** 登录即时通讯，结果在主线程回调 */
	public void login_Sample(String userId, String password, IWxCallback callback) {
		mIMKit.getLoginService().login(userId, password, callback);
	}

	/** 退出即时通讯，不关心结果 */
	public void loginOut_Sample() {
		mIMKit.getLoginService().logout(null);
	}
}
