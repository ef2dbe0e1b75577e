/*
 * Receives the single success or failure message from each device command.
 */
package com.dortevex.docking;

public interface JDsmartMsgCallback {
	/**
	 * 提示信息回调，可以将此信息提示给用户，表示命令处理结果
	 */
	public void msgCallback(boolean isEnable, String msg);
}
