package com.alibaba.mobileim.aop;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * the registered advices, which the chatting screen and the conversation list ask.
 */
public class AdviceBinder {

	private static final List<BaseAdvice> advices = new ArrayList<BaseAdvice>();

	/** Registers the app's advice for its pointcut's screen. */
	public static synchronized void bindAdvice(BaseAdvice advice) {
		advices.add(advice);
	}

	/** The first advice registered for the pointcut that implements the given interface, or null. */
	public static synchronized <T> T getAdvice(Pointcut pointcut, Class<T> type) {
		for (BaseAdvice advice : advices) {
			if (advice.getPointcut() == pointcut && type.isInstance(advice)) {
				return type.cast(advice);
			}
		}
		return null;
	}
}
