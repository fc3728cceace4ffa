package cn.sharesdk.framework;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the share and social sign-in SDK (no such service here): a platform whose sign-in
 * authorises a local account of this device, the same one each time (its id is kept in the app's
 * preferences), with a new token per sign-in.
 */
public class Platform {

	public static final int ACTION_USER_INFOR = 1;

	private final String name;
	private PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.token != null;
	}

	/** Forgets the sign-in; the account itself stays the device's for this platform. */
	public void removeAccount(boolean removeCookie) {
		db = new PlatformDb();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no platform app to sign in through, so the choice changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	/** Authorises the device's account for this platform and answers onComplete on the main thread. */
	public void showUser(String account) {
		// The real SDK asks the social platform for the user; this stub makes up a local id and
		// token.
		SharedPreferences preferences = ShareSDK.context.getSharedPreferences("social_sign_in", 0);
		String userId = preferences.getString(name, null);
		if (userId == null) {
			userId = name + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			preferences.edit().putString(name, userId).commit();
		}
		db.userId = userId;
		db.userName = name + "用户" + userId.substring(userId.length() - 4);
		db.userIcon = "";
		db.token = UUID.randomUUID().toString();
		final HashMap<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("id", db.userId);
		userInfo.put("nickname", db.userName);
		userInfo.put("icon", db.userIcon);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, userInfo);
				}
			}
		});
	}
}
