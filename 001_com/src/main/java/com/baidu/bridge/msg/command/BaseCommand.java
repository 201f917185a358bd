/*
 * Base class for request commands. A subclass passes superCommand, command and version, registers
 * head entries and supplies a body, and createCommand serializes them into the text frame
 * described below. Each instance also carries send state that the sending side reads: a sequence
 * number, a send flag that defaults to the login flag, a retry policy, its creation time, and
 * cancel and retry markers. Ordering by compareTo and the send-timeout check both rest on
 * createTime, which is fixed when the object is built.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.msg.parser.ProtocolType;
import com.baidu.bridge.net.CommandRetryPolicy;
import com.baidu.bridge.net.CommandSendQueue;
import com.baidu.bridge.protocol.ECtSendFlags;
import com.baidu.rigel.util.JudgmentUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 请求命令基类
 * superCommand version R seq
 * method:command
 * content-length:n
 * content-type:text
 * key:value
 * <body/>
 */
public abstract class BaseCommand implements Comparable<BaseCommand> {
	private static final char REQUEST = 'R';
	private static final String CONTENT_TYPE_KEY = "content-type";
	private static final String CONTENT_LENGTH_KEY = "content-length";
	private static final String MESTHOD_KEY = "method:";
	private static final String CONTENT_TYPE_TEXT = "text";
	private final static String SEPARATED = "\r\n";
	private static final String SEMICOLON = ":";
	private static final char CHANGE_LINE = '\n';
	private static final char SPACE = ' ';
	protected String contentType = CONTENT_TYPE_TEXT;
	/**
	 * Extra head lines. Because this is a HashMap, their order in the frame is not the order they
	 * were added, and adding the same key twice keeps only the last value.
	 */
	protected Map<String, String> commandHead = new HashMap<String, String>();
	public long seq;
	protected String superCommand;
	protected String command;
	protected String version;
	public ProtocolType protocolType;
	private ECtSendFlags mFlag = ECtSendFlags.CT_SEND_FLAG_LOGIN;
	public CommandRetryPolicy retryPolicy = new CommandRetryPolicy();
	public long createTime = System.currentTimeMillis();
	private String commandBody;
	private String mMarker;
	private boolean mCanceled;
	private boolean isRetry;

	/**
	 * 创建请求命令
	 * 
	 * @param superCommand
	 *            主命令
	 * @param command
	 *            命令码
	 * @param version
	 *            版本
	 */
	protected BaseCommand(String superCommand, String command, String version) {
		this.superCommand = superCommand;
		this.command = command;
		this.version = version;
		// The protocol type is looked up once here from the superCommand and command pair.
		protocolType = ProtocolType.valueOf(superCommand, command);
	}

	protected void addCommandHead(String key, String value) {
		commandHead.put(key, value);
	}

	/**
	 * Builds the frame in this order: a first line of superCommand, version, R and seq separated
	 * by spaces; an optional method line; content-length and content-type, only when the body is
	 * non-empty; each head entry; a blank CRLF line; then the body. The body is regenerated on
	 * every call, and seq must be set beforehand. For example, a seq 7 GetChatMsgCommand with bid
	 * 5 starts with "buffered_msg 2.0 R 7", and its 19-byte body gives content-length:19.
	 */
	public String createCommand() {
		commandBody = createCommandBody();
		StringBuilder sb = new StringBuilder();
		sb.append(superCommand).append(SPACE).append(version)
				.append(SPACE).append(REQUEST).append(SPACE)
				.append(seq).append(CHANGE_LINE);
		if (JudgmentUtil.isNotEmpty(command)) {
			sb.append(MESTHOD_KEY).append(command).append(CHANGE_LINE);
		}
		if (JudgmentUtil.isNotEmpty(commandBody)) {
			// The length is counted in bytes under the platform default charset, not in
			// characters, so non-ASCII text adds more than one per character.
			sb.append(CONTENT_LENGTH_KEY).append(SEMICOLON).append(commandBody.getBytes().length).append(CHANGE_LINE);
			sb.append(CONTENT_TYPE_KEY).append(SEMICOLON).append(contentType).append(CHANGE_LINE);
		}
		Set<String> keys = commandHead.keySet();
		for (String key : keys) {
			sb.append(key).append(SEMICOLON).append(commandHead.get(key));
			sb.append(CHANGE_LINE);
		}
		// Head lines end with \n only, and this CRLF marks the end of the head section.
		sb.append(SEPARATED);
		if (JudgmentUtil.isNotEmpty(commandBody)) {
			sb.append(commandBody);
		}
		return sb.toString();
	}

	protected abstract String createCommandBody();

	public String toSimpleCommandDesc() {
		StringBuffer desc = new StringBuffer();
		desc.append("Seq.");
		desc.append(seq);
		desc.append(' ');
		desc.append(superCommand);
		desc.append(' ');
		desc.append(command);
		return desc.toString();
	}

	public void addMarker(final String tag) {
		mMarker = tag;

	}

	public void setRequestQueue(CommandSendQueue mCommandSendQueue) {

	}

	public void setSequence(long seq) {
		this.seq = seq;
	}

	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public void setECtSendFlag(ECtSendFlags flag) {
		mFlag = flag;
	}

	public ECtSendFlags getECtSendFlag() {
		return mFlag;
	}

	/**
	 * Orders commands by creation time, with older ones first. A null argument gives -1, so a null
	 * sorts after this command. Two commands created in the same millisecond compare as equal.
	 */
	@Override
	public int compareTo(BaseCommand another) {
		int result = 0;
		if (this != another) {
			if (another != null) {
				if (createTime - another.createTime > 0) {
					result = 1;
				} else if (createTime - another.createTime < 0) {
					result = -1;
				} else {
					result = 0;
				}
			} else {
				result = -1;
			}
		}

		return result;
	}

	public boolean isRetry() {
		return isRetry;
	}

	public void setRetry(boolean isRetry) {
		this.isRetry = isRetry;
	}

	public boolean isBusinessReady() {
		return true;
	}

	/**
	 * Returns true only when the current timeout has elapsed since createTime and the retry policy
	 * still allows another attempt. Once the attempts are used up it returns false, however late
	 * it is.
	 */
	public boolean isSentTimeOut() {
		boolean isSentTimeOut = false;
		long now = System.currentTimeMillis();
		long timeOutMillis = createTime + retryPolicy.getCurrentTimeout();
		if (now > timeOutMillis && retryPolicy.hasAttemptRemaining()) {
			isSentTimeOut = true;
		}
		return isSentTimeOut;
	}

	/**
	 * 发送发送命令报文超时或者错误时调用，主要用于一些命令在发送失败后需要进行特殊处理。
	 */
	public boolean onSendFailed() {
		// By default there is no special handling. LoginCommand and LoginReadyCommand override
		// this to log a login failure and return true.
		return false;
	}
}
