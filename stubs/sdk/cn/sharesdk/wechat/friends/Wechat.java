package cn.sharesdk.wechat.friends;

/**
 * Stand-in for the share and social sign-in SDK (no such service here): the platform's name, which
 * ShareSDK.getPlatform takes.
 */
public class Wechat {

	public static final String NAME = "Wechat";
}
