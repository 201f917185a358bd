package com.baidu.bridge.msg.request;

import com.baidu.bridge.net.CommandSendQueue;
import com.baidu.bridge.net.RetryPolicy;
import com.baidu.bridge.msg.protocol.MsgHeader;
import com.baidu.bridge.protocol.SendFlag;
import com.baidu.bridge.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Define interface of an command,this interface also provide a implementation method<br>
 * after send an request,we can use method {@link #handleResponse} to know the response of this command. <br>
 * <br>
 * 定义一个ImRequest Command的接口，同时提供了一部分方法的实现。<br>
 * 在发送了一个ImRequest 之后，可以使用 {@link #handleResponse} 方法来处理服务器返回的响应。<br>
 */
public abstract class BaseRequest implements Comparable {

    // 发送状态
    private boolean sent;
    
    /**
     * False by default. Only setAckRequired changes it, for example from MsgRequest for some
     * message types.
     */
    private boolean ackRequired;

    /**
     * Content type, some of the message is not only just described in xml,but also describe content type.This field configure the type.<br>
     * The default is text,we can modify this field to send other content type such as image. <br>
     * <br>
     * 内容类型，有些消息不单单只是采用xml描述，有些消息内容会以特定类型来描写如图片,用户可以修改此base
     * ,从而发送其他类型的数据。默认的是text类型。
     */
    protected String contentType = "text";

    /** 协议信头部, 固定key value类型 */
    protected Map headers = new HashMap();

    /** 协议体, 一般采用xml数据 */
    private String content;

    /** 发送标志 */
    private SendFlag sendFlag = SendFlag.CT_SEND_FLAG_LOGIN;

    /** Socket网络连接过程，维持一个变量，当网络超时时，判断是否需要发起重连或重试 */
    public RetryPolicy netState = new RetryPolicy();

    /** 创建时间,记录命令创建的时间,用于判断是否超时 */
    public long createTime = System.currentTimeMillis();
    public MsgHeader header;

    /** 请求命令信头所需数据类型 */
    protected String msgType;
    protected String action;
    protected String version;

    /** 序列号 */
    public long seqNo;

    private String remark;

    /** 所在的发送队列 */
    private CommandSendQueue tag;

    /**
     * Constructor with parameter msgType,action and version.<br>
     * 
     * @param msgType
     * @param action
     * @param version
     */
    protected BaseRequest(String msgType, String action, String version) {

        // version is used only on the packet's first line. msgType and action also feed the header
        // object.
        this.msgType = msgType;
        this.action = action;
        this.version = version;
        header = MsgHeader.create(msgType, action);
    }

    /**
     * Handles the response of this command; does nothing by default.<br>
     * Sub-Class can overwrite this method to do more specific work.
     * 
     * @param commandQueue
     */
    public void handleResponse(CommandSendQueue commandQueue) {
    
    }
    
    /**
     * add an header field.<br>
     * 
     * @param key
     * @param value
     */
    protected void addHeader(String key, String value) {
    
        // Adding the same key again replaces the earlier value. A null value is later written as
        // the text "null".
        headers.put(key, value);
    }
    
    /**
     * Should this command be acked when received by the server,by default it is not.<br>
     * 
     * @param ackRequired
     */
    public void setAckRequired(boolean ackRequired) {
    
        this.ackRequired = ackRequired;
    }
    
    /**
     * Replace all {content-length} field with real length and return all message provided in header and content.<br>
     * 
     * @return
     */
    public String toPacketString() {
    
        // The body is rebuilt on every call, so subclasses may read live state and content-length
        // always matches what is sent.
        content = buildBody();
    
        StringBuilder stringBuffer = new StringBuilder();
        // First line is "msgType version R seqNo", for example "login 5.1 R 7" when seqNo is 7.
        stringBuffer.append(msgType).append((char)' ');
        stringBuffer.append(version).append((char)' ');
        stringBuffer.append((char)'R').append((char)' ');
        stringBuffer.append(seqNo).append((char)'\n');
    
        // With an empty action the method line is left out.
        if(StringUtils.isNotEmpty(action)){
            stringBuffer.append("method").append((char)':').append(action).append((char)'\n');
        }
        
        // With an empty body, neither the length and type lines nor a body are written.
        if (StringUtils.isNotEmpty(content)) {
            // This counts bytes in the platform default charset, not characters. Under UTF-8 one
            // CJK character adds 3.
            stringBuffer.append("content-length").append((char)':').append(content.getBytes().length).append((char)'\n');
            stringBuffer.append("content-type").append((char)':').append(contentType).append((char)'\n');
        }
    
        // HashMap does not keep insertion order, so the order of header lines is not fixed and the
        // receiver must not rely on it.
        Iterator it = headers.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            stringBuffer.append(key).append((char)':').append((String) headers.get(key)).append((char)'\n');
        }
    
        // Header lines end in "\n" only. The separator before the body is "\r\n".
        stringBuffer.append("\r\n");
        if (StringUtils.isNotEmpty(content)) {
            stringBuffer.append(content);
        }
        
        return stringBuffer.toString();
    }

    /**
     * build body message of command.<br>
     * 
     * @return
     */
    protected abstract String buildBody();
    
    /**
     * Give detail information about current command, this is specific to command type.<br>
     * 
     * @return subclass can return anything they want.
     */
    public String describe() {
    
        StringBuffer buffer = new StringBuffer();
        buffer.append("Seq.").append(seqNo).append((char)' ').append(msgType).append((char)' ').append(action);
        return buffer.toString();
    }

    /**
     * set sequence number,all package has a sequence number.<br>
     * 
     * @param seqNo
     */
    public void setSeqNo(long seqNo) {
    
        this.seqNo = seqNo;
    }

    /**
     * To support sort order.<br>
     */
    @Override
    public int compareTo(Object another) {
    
        // The argument is cast, so comparing with anything but a BaseRequest throws
        // ClassCastException.
        return compareByTime((BaseRequest)another);
    }
    
    /**
     * fifo priority implementation.<br>
     * 
     * @param bmc
     * @return 0 equal , 1 newer , -1 older or null
     */
    public int compareByTime(BaseRequest bmc) {
    
        // Orders by creation time: a later request compares as 1 and an earlier one as -1. A null
        // argument gives -1.
        if (this == bmc)
            return 0;
        if (bmc == null)
            return -1;
    
        if ((this.createTime - bmc.createTime) > 0) {
            return 1;
        } else if ((this.createTime - bmc.createTime) < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    public boolean isSent() {
    
        return sent;
    }

    public SendFlag getSendFlag() {
    
        return sendFlag;
    }

    public boolean isAckRequired() {
    
        return ackRequired;
    }

    /**
     * Retryable by default. Subclasses narrow this.
     */
    public boolean isRetryable() {
    
        return true;
    }

    public boolean isTimedOut() {

    	// Reports a timeout only once createTime plus the policy timeout has passed and the retry
    	// policy still allows a retry. Otherwise it reports false.
    	if(System.currentTimeMillis()>createTime+netState.getTimeout()){
    		if(netState.canRetry()){
    			return true;
    		}
    	}
		return false;
    }
    
    /**
     * Does nothing by default and returns false. Subclasses that react to a timeout override this
     * and return true.
     */
    public boolean handleTimeout() {
    	
    	return false;
    }

    public void setSendFlag(SendFlag sendFlag) {
    
        this.sendFlag = sendFlag;
    }

    public void setTag(CommandSendQueue tag) {
    
        this.tag = tag;
    }

    public void setRemark(String remark) {
    
        this.remark = remark;
    }

}
