/*
 * Wraps the app's default SharedPreferences to keep a one-time guide flag, a login name and
 * password pair, and one lock string per uid. A single Editor is created in the constructor and
 * reused by every save and delete method. Each of those methods ends with a synchronous commit, so
 * its writes are on disk before it returns.
 */
package com.belriza.kpn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
	private static final String KEY_GUIDE = "is_already_open_guide";
	private static final String KEY_LOGIN_NAME = "login_name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_LOCK = "lock";

	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;

	public PreferenceUtils(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The editor is shared by all methods, and each method flushes the edits it queued with
		// its own commit.
		mEditor = mPreferences.edit();
	}

	public void saveGuide() {
		mEditor.putBoolean(KEY_GUIDE, true);
		mEditor.commit();
	}

	public boolean getGuide() {
		return mPreferences.getBoolean(KEY_GUIDE, false);
	}

	public void saveLoginNameAndPassword(String loginName, String password) {
		mEditor.putString(KEY_LOGIN_NAME, loginName);
		mEditor.putString(KEY_PASSWORD, password);
		mEditor.commit();
	}

	public void savePassword(String password) {
		mEditor.putString(KEY_PASSWORD, password);
		mEditor.commit();
	}

	public void deleteLoginNameAndPassword() {
		mEditor.remove(KEY_LOGIN_NAME);
		mEditor.remove(KEY_PASSWORD);
		mEditor.commit();
	}

	public String getLoginName() {
		// Returns an empty string, not null, when no login name has been saved.
		return mPreferences.getString(KEY_LOGIN_NAME, "");
	}

	public String getPassword() {
		return mPreferences.getString(KEY_PASSWORD, "");
	}
	
	public void saveLock(String uid, String lock) {
		// The key is the lock prefix followed by the uid, so uid 42 gives the key lock42 and each
		// uid keeps its own entry.
		mEditor.putString(KEY_LOCK+uid, lock);
		mEditor.commit();
	}
	
	public String getLock(String uid) {
		// Unlike the login getters, this returns null when no lock is stored for the uid.
		return mPreferences.getString(KEY_LOCK+uid, null);
	}
	
	public void deleteLock(String uid) {
		mEditor.remove(KEY_LOCK+uid);
		mEditor.commit();
	}

}
