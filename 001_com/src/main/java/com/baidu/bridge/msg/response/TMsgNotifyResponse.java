/*
 * Turns a generic response into a message notification by reading typed values from its headers.
 * Header parsing is skipped only when the command is tmsg_request and the type is A. In that case
 * only the copied base fields are set, and the notification fields keep their defaults.
 */
package com.baidu.bridge.msg.response;

import com.baidu.bridge.utils.StringUtils;

/**
 * 处理客户端转发给商家
 */
public class TMsgNotifyResponse extends BaseResponse {

	public TMsgNotifyResponse(BaseResponse response) {
		superCommand = response.superCommand;
		command = response.command;
		type = response.type;
		version = response.version;
		seq = response.seq;
		contentLength = response.contentLength;
		contentType = response.contentType;
		code = response.code;

		//防止响应回来的命令为tmsg_request、type为A
		if (!command.equalsIgnoreCase("tmsg_request") || !type.equals("A")) {
			String tmp = response.removeHeader("type");
			if (StringUtils.isNotEmpty(tmp)) {
				this.msgType = Integer.parseInt(tmp);
			}

			// An empty or absent basemsgid gives 0.
			tmp = response.removeHeader("basemsgid");
			if (StringUtils.isNotEmpty(tmp)) {
				baseMsgId = Long.parseLong(tmp);
			} else {
				baseMsgId = 0;
			}

			// from and to have no fallback, so each must be present and numeric or the constructor
			// throws NumberFormatException.
			this.fromId = Long.parseLong(response.removeHeader("from"));
			this.toId = Long.parseLong(response.removeHeader("to"));
			tmp = response.removeHeader("to_sub");
			// For example, an empty or missing to_sub is replaced by "0", so toSubId becomes 0.
			this.toSubId = Long.parseLong((null == tmp || tmp.length() == 0) ? "0"
					: tmp);
			this.time = response.removeHeader("time");
			try {
				tmp = response.removeHeader("from_sub");
				// Anything not numeric, including a missing header, sets fromSubId to -1, as does
				// any exception while parsing it.
				if (StringUtils.isNumeric(tmp)) {
					fromSubId = (Long.parseLong(tmp));
				} else {
					fromSubId = -1;
				}
			} catch (Exception e) {
				fromSubId = -1;
				e.printStackTrace();
			}
			tmp = response.removeHeader("uid");
			// The literal string "null", in any case and with surrounding spaces, counts as absent
			// and yields 0; waitack below follows the same rule.
			if (StringUtils.isNotEmpty(tmp) && !"null".equalsIgnoreCase(tmp.trim())) {
				uid = Integer.parseInt(tmp);
			} else {
				uid = 0;
			}
			tmp = response.removeHeader("waitack");
			if (StringUtils.isNotEmpty(tmp) && !"null".equalsIgnoreCase(tmp.trim())) {
				waitAck = Integer.parseInt(tmp);
			} else {
				waitAck = 0;
			}

			xml = response.xml;
		}
	}

	/**
	 * 消息类型
	 */
	public int msgType;
	/**
	 * 消息来源
	 */
	public long fromId;
	public long fromSubId;
	/**
	 * 消息去向
	 */
	public long toId;
	public long toSubId;
	/**
	 * 消息时间
	 */
	public String time;
	/**
	 * bridge 返回该接受结果的唯一标识
	 */
	public int uid;
	/**
	 * 是否需要回执ack
	 */
	public int waitAck = 0;

	/**
	 * 消息id
	 */
	public long baseMsgId = 0;

	@Override
	public String toString() {
		return "MsgNotifyResponse [msgType=" + msgType + ", fromId=" + fromId
				+ ", toId=" + toId + ", time=" + time + ", uid=" + uid
				+ ", waitAck=" + waitAck + "]";
	}
}
