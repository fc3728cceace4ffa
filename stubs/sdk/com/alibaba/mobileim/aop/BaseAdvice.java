package com.alibaba.mobileim.aop;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * an app object that customises one screen through the pointcut interfaces it implements; it
 * takes effect once given to AdviceBinder.bindAdvice.
 */
public abstract class BaseAdvice {

	private final Pointcut pointcut;

	public BaseAdvice(Pointcut pointcut) {
		this.pointcut = pointcut;
	}

	public Pointcut getPointcut() {
		return pointcut;
	}
}
