/*
 * Builds chat message packets for one ChatInformation. Each constructor picks the action and
 * version (msg_request 1.4, or tmsg_request 1.4 or 1.3), stores uid and chat info, and copies the
 * chat info's routing and id fields into headers. buildBody dispatches on displayMsgType to a
 * builder that emits a <msg> XML fragment. On timeout, the stored message is marked unsent in the
 * database, message 50 is posted with its database id, and a failure event labelled by type and
 * Wi-Fi state is reported.
 */
package com.baidu.bridge.msg.request;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.data.ImidUtil;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.expression.ExpressionTable;
import com.baidu.bridge.msg.response.VerifyResponse;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.utils.StatHelper2;
import com.baidu.bridge.utils.XmlUtils;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgRequest extends BaseRequest {
	/**
	 * Raw user id. It is converted with ImidUtil.getImid when written to the uid header.
	 */
	private long uid;
	/**
	 * Must be non-null: putMsgParams and handleTimeout dereference it directly.
	 */
	public ChatInformation chatInfo=null;
	
	private boolean tempMsg;

	public MsgRequest(long uid, ChatInformation chatInfo) {
		super("msg", "msg_request","1.4");
        
        this.chatInfo = chatInfo;
        this.uid = uid;
        putMsgParams();
	}
	
	/**
	 * Temp-message form: it switches the action to tmsg_request. isTempMsg is only logged and
	 * stored here.
	 */
	public MsgRequest(long uid, ChatInformation chatInfo,boolean isTempMsg)
	{
		super("msg", "tmsg_request","1.4");
        Logger.info("MsgRequestCommand", "isTempMsg::"+isTempMsg);
		this.chatInfo=chatInfo;
		this.uid=uid;
		this.tempMsg=isTempMsg;
		putMsgParams();
	}
	
	/**
	 * Temp-message form that carries verification data, with version 1.3. The four v_* headers are
	 * added only when isTempMsg is true, so vResp is not read otherwise.
	 */
	public MsgRequest(long uid, ChatInformation chatInfo,boolean isTempMsg, VerifyResponse vResp) {
		super("msg", "tmsg_request","1.3");
        Logger.info("MsgRequestCommand", "isTempMsg::"+isTempMsg);
		this.chatInfo=chatInfo;
		this.uid=uid;
		this.tempMsg=isTempMsg;
		putMsgParams();
		if(isTempMsg){
			addHeader("v_url", vResp.verifyUrl);
			addHeader("v_time", vResp.verifyTime);
			addHeader("v_period", vResp.verifyPeriod);
			addHeader("v_code", vResp.verifyCode);
		}
	}
	
    /**
     * Headers go into a HashMap, so toPacketString emits them in the map's iteration order, not
     * the order written here. from_sub repeats subid.
     */
    private void putMsgParams(){
        addHeader("sessionid", chatInfo.getSessionId());
        addHeader("is_muti_msg", "0");
        addHeader("subid", chatInfo.subid+"");
        addHeader("type", chatInfo.type+"");
        addHeader("uid", ImidUtil.getImid(uid)+"");
        addHeader("from", ImidUtil.getImid(chatInfo.from)+"");
        addHeader("to", chatInfo.to+"");
        addHeader("time", chatInfo.time+"");
        addHeader("basemsgid", chatInfo.basemsgid + "");
        addHeader("msgid", chatInfo.msgid + "");
        addHeader("from_sub", chatInfo.subid+"");
        addHeader("nextsubid", chatInfo.nextsubid + "");
        addHeader("waitack", chatInfo.waitack + "");
        addHeader("category", chatInfo.systemMsgType + "");
        // display types: 2 text, 3 image, 9 voice, 10 location
        if(chatInfo.displayMsgType==2){
        	setAckRequired(true);
        }
        else
        {
        	if(chatInfo.displayMsgType==9){
        		setAckRequired(true);
         	}else{
         		if(chatInfo.displayMsgType==10){
         			setAckRequired(true);
         		}
         	}
        }
    }
    
    /**
     * 组装MapMsg
     * @return
     */
    private String buildMapMsg(){
    	StringBuffer mapMsg=new StringBuffer("");
    	// The body is split on ';'. Part 0 becomes t and part 1 becomes n, so at least two parts
    	// are needed. When part 1 equals the literal compared below, n falls back to t.
    	String []msg=chatInfo.getMsgBody().split(";");
    	String imgUrl=chatInfo.getUrl();
    	String t=XmlUtils.escapeXml(msg[0]);
    	String n=XmlUtils.escapeXml(msg[1].equals("[\u4f4d\u7f6e]")?t:msg[1]);
    	
    	// Both values are XML-escaped before going into the link. The link's parameter separators
    	// are written as &amp; because it is placed inside an XML attribute.
    	String ref_2="http://api.map.baidu.com/marker?location="+chatInfo.latitude+","+chatInfo.longitude
    			+"&amp;title="+n+"&amp;content="+t+"&amp;output=html&amp;src=Baidu|BaiduBridge";
    	
    	StringBuffer buffer = new StringBuffer();
		buffer.append("<msg>");
		buffer.append("<font n=\"\u5b8b\u4f53\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>");
		buffer.append("<text c=\"\u53d1\u9001\u4e86\u5730\u7406\u4f4d\u7f6e\uff1a\"/>");
		buffer.append("<url");
		buffer.append(" ref=\"").append(imgUrl).append("\"");
		buffer.append(" c=\"").append(n).append("\"");
		buffer.append(" ref_2=\"").append(ref_2).append("\"");
		// x carries the longitude and y the latitude, the reverse of the order used in the link.
		buffer.append(" x=\"").append(chatInfo.longitude).append("\"");
		buffer.append(" y=\"").append(chatInfo.latitude).append("\"");
		buffer.append(" t=\"map\" n=\"").append(t).append("\"/>");
		buffer.append(" </msg>");
        Logger.info("MsgRequestCommand", buffer.toString());
		return buffer.toString();
    }

    @Override
    protected String buildBody() {
    	String data=null;
    	
        Logger.info("MsgRequestCommand", "chatInformation:"+chatInfo.toString());
        
        // A null chat info or URL gives a null body. Every display type, including text, needs
        // getUrl() to be non-null before its builder runs.
        if(chatInfo==null||chatInfo.getUrl()==null){
        	data=null;
        }
        else if(chatInfo.displayMsgType==2){
        	data=buildTextMsg();
        }else if(chatInfo.displayMsgType==3){
         	data=buildImageMsg();
        }else if(chatInfo.displayMsgType==9){
            data=buildVoiceMsg();
        }else if(chatInfo.displayMsgType==10){
        	data=buildMapMsg();
        }else{
        	data="";
        }
        return data;
    }
    
    @Override
    public boolean isRetryable() {
        // Retry is allowed only while the static login state equals this exact value. Any other
        // state makes the request non-retryable.
        return BridgeApplication.loginState == 131079;
    }
    
    @Override
	public boolean handleTimeout() {
    	// Marks the stored row as not sent (status 0), then posts message 50 with the row id cast
    	// to int.
    	MessageDBUtil.getInstance().updateSentStatus(chatInfo.msgDbId, 0);
    	MessageSender.getInstance().sendWhatArg(50, (int)(chatInfo.msgDbId));
    	
    	int type = chatInfo.displayMsgType;
    	boolean isWifi = NetworkUtil2.isWifiConnected();
    	String errorType = null;
    	if(type == 3) {
    		errorType = isWifi ? "IMG_FAILED_WIFI" : "IMG_FAILED_OTHER";
    	} else if(type == 9) {
    		errorType = isWifi ? "VOICE_FAILED_WIFI" : "VOICE_FAILED_OTHER";
    	} else if(type == 10) {
    		errorType = isWifi ? "LOC_FAILED_WIFI" : "LOC_FAILED_OTHER";
    	} else if(type == 2) {
    		errorType = isWifi ? "TEXT_FAILED_WIFI" : "TEXT_FAILED_OTHER";
    	}
    	
    	// For display types other than 2, 3, 9 and 10, the label passed here is null.
    	StatHelper2.onEventWithLabel("EYE_SEND_MSG", errorType);
        
        return true;
    }


	/**
	 * Splits the display text into <text> and <face> elements. Bracketed tokens of 1 to 3
	 * characters found by the pattern are checked against ExpressionTable.expressions. A bracketed
	 * token not in that table stays inside the surrounding text.
	 */
	public String buildTextMsg() {
		String fullMsg=chatInfo.getDisplayMsg();
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("<msg>");
		buffer.append("<font n=\"\u5b8b\u4f53\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>");
		
		Matcher match = Pattern.compile("([\\[].{1,3}])").matcher(fullMsg);	//拆分取出表情文字
        match.groupCount();	//返回此匹配器模式中的捕获组数。 返回：此匹配器模式中的捕获组数

        while (match.find())
        {
            String group = match.group();
            boolean isFace = Arrays.asList(ExpressionTable.expressions).contains(group);
            
            if(isFace){

                // The matcher scans the original string, while indexOf searches the shrinking
                // remainder. For "hi[ab]x" with "[ab]" in the table, the index is 2, so <text
                // c="hi"/> is emitted, then <face n="ab"/>, and "x" is left for the end. Index 0
                // means there is no preceding text to emit.
                int index = fullMsg.indexOf(group);
                
                if(index == 0){
                } else{
                    Logger.debug("MsgRequestCommand", "index :" + index);
                    String msg = fullMsg.substring(0, index);
                    String escapeString = XmlUtils.escapeXml(msg);
                    buffer.append("<text c=\"").append(escapeString).append("\" />");
                    fullMsg = fullMsg.substring(index);
                }
                
                if(isFace){
                    String replaceFrom = group.replace("[", "");
                    String replaceEnd = replaceFrom.replace("]", "");
                    buffer.append("<face n=\"").append(replaceEnd).append("\"  />");
                    String appendString = fullMsg.substring(group.length());
                    fullMsg = appendString;
                } 
            }
        }
        
        // The text after the last face, or the whole message when no face matched, is escaped into
        // a final <text> element. An empty remainder adds nothing.
        if(fullMsg.length()>0){
			String escapeString = XmlUtils.escapeXml(fullMsg);
			buffer.append("<text c=\"").append(escapeString).append("\"    />");
		}
		
		buffer.append("</msg>");
		
		Logger.info("MsgRequestCommand", buffer.toString());
		return buffer.toString();
	}
	
	/**
	 * Emits one <text> element marked type="voice" with the escaped display text, bcs name and
	 * token, plus the voice length. Its font element uses size 9 instead of 10.
	 */
	public String buildVoiceMsg(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<msg>").append("<font n=\"\u5b8b\u4f53\" s=\"9\" c=\"0\" b=\"0\" i=\"0\" ul=\"0\"/>");
		
		buffer.append("<text ");
		
		buffer.append(" c=\"").append(XmlUtils.escapeXml(chatInfo.getDisplayMsg())).append("\"      ");
		
		buffer.append(" type=\"voice\"");
		buffer.append(" bcsname=\""+XmlUtils.escapeXml(chatInfo.getBcsname())+"\"");
		buffer.append(" token=\""+XmlUtils.escapeXml(chatInfo.getToken())+"\"");
		buffer.append(" voice_length=\""+chatInfo.getVoiceLength()+"\"    />");			
		buffer.append("</msg>");
		
		Logger.info("MsgRequestCommand", buffer.toString());
		return buffer.toString();
	}
	
	public String buildImageMsg() {
		
		 // trim() runs before the null check below, so getUrl() must already be non-null, which
		 // buildBody ensures. An empty URL yields an empty body.
		 String fullFileName= chatInfo.getUrl().trim();
		 Logger.info("MsgRequestCommand", "fullFileName::"+fullFileName);
		 StringBuffer buffer=new StringBuffer("");
		 if(fullFileName!=null&&!"".equals(fullFileName))
		 {
	         String bcsname=chatInfo.getBcsname();
	         String md5=chatInfo.getMd5();
	         
			 buffer = new StringBuffer();
			 buffer.append("<msg>");
			 buffer.append("<font n=\"\u5b8b\u4f53\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>");
			 
			 buffer.append("<img");
			 buffer.append(" md5=\"").append(XmlUtils.escapeXml(md5)).append("\"");
			 buffer.append(" bcsname=\"").append(XmlUtils.escapeXml(bcsname)).append("\"");
			 // source, type and name are fixed values; the image is identified only by md5 and
			 // bcsname.
			 buffer.append(" source=\"bcs\" t=\"jpg\" n=\"Penguins\"/>");
			 buffer.append("<text c=\"\"/>");
			 buffer.append(" </msg>");
			 
			 Logger.info("MsgRequestCommand", buffer.toString());
			 
		 }
		 return buffer.toString();
		 
	}

    
}
