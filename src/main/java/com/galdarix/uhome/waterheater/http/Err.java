/*
 * Collects the codes listeners receive. Negative values are transport failures detected on the
 * client, 0 and the 21xxx token codes come from the server's retCode, and OTHER_ERR is the
 * fallback when no code could be read.
 */
package com.galdarix.uhome.waterheater.http;

public class Err {
	/**
	 * 请求错误码，
	 * -100 HTTP 连接超时，
	 * -101 HTTP接收数据超时，
	 * -102 HTTP协议错误，
	 * -200 HTTP执行错误
	 */
	public static final int HTTP_CONNECTION_TIMEOUT = -100;
	public static final int HTTP_SOCKET_TIMEOUT = -101;
	public static final int HTTP_PROTOCOL_ERR = -102;
	public static final int HTTP_OTHER_ERR = -200;
	public static final int OK = 0;
	public static final int TOKEN_VOID = 21019; /* token为空 */
	public static final int TOKEN_VALIDATE_ERROR = 21018; /* Token验证失败 */
	public static final int OTHER_ERR = 88888;
	/**
	 * The textual success code that BaseHttpResult maps to 0.
	 */
	public static final String OK_S = "ERROR_OK";
}
