/*
 * Holds a push message parsed into three nested levels, down to a type and text. Gson leaves a
 * missing JSON object null, so callers must check each getter in the chain before going deeper.
 */
package com.galdarix.uhome.waterheater.module.functions.model;

/**
 * 推送消息，Gson按字段名解析：body.messageContent.messageContent.{type,text}
 */
public class Message {

	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private MessageContent messageContent;

		public MessageContent getMessageContent() {
			return messageContent;
		}
	}

	public static class MessageContent {
		private Content messageContent;

		public Content getMessageContent() {
			return messageContent;
		}
	}

	public static class Content {
		private String type;// 消息类型（数字字符串）
		private String text;// 消息文字

		public String getType() {
			return type;
		}

		public String getText() {
			return text;
		}
	}
}
