package cn.sharesdk.tencent.qq;

/**
 * Stand-in for the share and social sign-in SDK (no such service here): the platform's name, which
 * ShareSDK.getPlatform takes.
 */
public class QQ {

	public static final String NAME = "QQ";
}
