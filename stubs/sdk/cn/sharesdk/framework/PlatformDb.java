package cn.sharesdk.framework;

/**
 * Stand-in for the share and social sign-in SDK (no such service here): the account a platform
 * authorised; empty until showUser has run.
 */
public class PlatformDb {

	String token;
	String userIcon;
	String userId;
	String userName;

	public String getToken() {
		return token;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
