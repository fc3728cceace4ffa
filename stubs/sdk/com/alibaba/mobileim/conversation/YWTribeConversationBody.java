package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * a group conversation. The stand-in has no groups, so none is ever made.
 */
public class YWTribeConversationBody extends YWConversationBody {

	private final YWTribe tribe;

	YWTribeConversationBody(String tribeName) {
		tribe = new YWTribe(tribeName);
	}

	public YWTribe getTribe() {
		return tribe;
	}

	public static class YWTribe {

		private final String tribeName;

		YWTribe(String tribeName) {
			this.tribeName = tribeName;
		}

		public String getTribeName() {
			return tribeName;
		}
	}
}
