package cn.sharesdk.sina.weibo;

/**
 * Stand-in for the share and social sign-in SDK (no such service here): the platform's name, which
 * ShareSDK.getPlatform takes.
 */
public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
