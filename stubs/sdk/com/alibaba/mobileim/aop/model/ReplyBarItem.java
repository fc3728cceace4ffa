package com.alibaba.mobileim.aop.model;

/**
 * Stand-in for the instant-messaging SDK (no chat service here; conversations and messages are kept in memory):
 * an extra button of the chatting screen's reply bar.
 */
public class ReplyBarItem {

	private int itemId;
	private int itemImageRes;
	private String itemLabel;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getItemImageRes() {
		return itemImageRes;
	}

	public void setItemImageRes(int itemImageRes) {
		this.itemImageRes = itemImageRes;
	}

	public String getItemLabel() {
		return itemLabel;
	}

	public void setItemLabel(String itemLabel) {
		this.itemLabel = itemLabel;
	}
}
