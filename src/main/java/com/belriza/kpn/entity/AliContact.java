/*
 * Adapts a display name and avatar path to IYWContact. Both come from the constructor and are
 * returned as given, while getAppKey and getUserId return null.
 */
package com.belriza.kpn.entity;

import com.alibaba.mobileim.contact.IYWContact;

public class AliContact implements IYWContact {
	
	private String showName;
	private String avatarPath;
	
	public AliContact(String name, String avatar) {
		showName = name;
		avatarPath = avatar;
	}

	@Override
	public String getAppKey() {
		return null;
	}

	@Override
	public String getAvatarPath() {
		return avatarPath;
	}

	@Override
	public String getShowName() {
		return showName;
	}

	@Override
	public String getUserId() {
		return null;
	}
	
}
