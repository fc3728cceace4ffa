/*
 * Binds two UI customizations to the IM kit through its advice binder, each tied to its own
 * pointcut: one for the chat screen and one for the conversation list.
 */
package com.belriza.kpn.activity.message.helper;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.Pointcut;
import com.belriza.kpn.activity.message.ChattingCustomAdviceSample;
import com.belriza.kpn.activity.message.ConversationListCustomAdviceSample;

/**
 * 自定义即时通讯界面：注册聊天界面与会话列表的定制。
 */
public class CustomUISampleHelper {

	public static void initCustomUI() {
		AdviceBinder.bindAdvice(new ChattingCustomAdviceSample(Pointcut.CHATTING));
		AdviceBinder.bindAdvice(new ConversationListCustomAdviceSample(Pointcut.CONVERSATION_LIST));
	}
}
