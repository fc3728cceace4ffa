package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * makes messages.
 */
public class YWMessageChannel {

	public static YWMessage createTextMessage(String text) {
		YWMessageBody body = new YWMessageBody();
		body.setContent(text);
		body.setSummary(text);
		return new YWMessage(YWMessage.SUB_MSG_TEXT, body);
	}

	/** A message the app draws itself (CustomMessageAdvice); the body's summary stands for it in lists. */
	public static YWMessage createTribeCustomMessage(YWMessageBody body) {
		return new YWMessage(YWMessage.SUB_MSG_CUSTOM, body);
	}

	/** There is no map here, so the message keeps the address only. */
	public static YWMessage createGeoMessage(double latitude, double longitude, String address) {
		YWMessageBody body = new YWMessageBody();
		body.setContent(address);
		body.setSummary("[位置] " + address);
		return new YWMessage(YWMessage.SUB_MSG_GEO, body);
	}
}
