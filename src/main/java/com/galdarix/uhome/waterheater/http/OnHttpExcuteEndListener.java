/*
 * Receives a request's outcome on the executer's background thread, so any UI work must be posted
 * back to the main thread.
 */
package com.galdarix.uhome.waterheater.http;

/**
 * HTTP处理结束监听器
 *
 */
public interface OnHttpExcuteEndListener {
	public void onExcuteFailed(int errCode, String errInfo);

	public void onExcuteSuccess(BaseHttpResult result);
	
	/**
	 * err is either an HTTP status such as 404 or one of the negative Err codes.
	 */
	public void onHttpErr(int err);
}
