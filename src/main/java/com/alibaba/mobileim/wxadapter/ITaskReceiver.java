/*
 * Interface for receiving a task's id, data and Runnable when it begins.
 */
package com.alibaba.mobileim.wxadapter;

public interface ITaskReceiver {
	
	public int REFRESH_ONLINE_STATE_TASKID = 1;
	
	public void onTaskBegin(int taskId, Object data, Runnable task);

}
