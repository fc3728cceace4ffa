package com.belriza.kpn.activity.message;

import com.alibaba.mobileim.ui.ConversationListFragment;

/**
 * 消息标签页：即时通讯的会话列表（标题栏、头像、名称和点击由 ConversationListCustomAdviceSample 定制）。
 * support-v4 r7 没有子 Fragment，所以直接继承会话列表，而不是嵌套它。
 */
public class MessageFragment extends ConversationListFragment {
}
