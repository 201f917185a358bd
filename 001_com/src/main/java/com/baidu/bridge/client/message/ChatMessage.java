/*
 * Holds one serializable chat message (sender address, saved time and text) and turns the saved
 * time into display strings through DateUtils. getDisplayDate and getHeaderDisplayDate parse
 * timeSave as date-time text, while getDisplayDateVisitor reads it as whole epoch seconds, so
 * which method fits depends on how timeSave was filled.
 */
package com.baidu.bridge.client.message;

import android.annotation.SuppressLint;

import com.baidu.bridge.utils.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天消息
 * 
 */
@SuppressLint("SimpleDateFormat")
public class ChatMessage implements Serializable{
    /**
     * Fixed value so streams written by compatible versions of this class still deserialize.
     */
    private static final long serialVersionUID = 8570069597940677942L;

    public String content;

	public String visitorAddress;

	public String timeSave;

	public ChatMessage(String visitor, String timeSave, String content) {

		this.visitorAddress = visitor;
		this.timeSave = timeSave;
		this.content = content;

	}

	public String getContent() {
			return content;
		}

    public String getDisplayDate() throws ParseException {

		return DateUtils.formatDateTime(DateUtils.parseTime("yyyy-MM-dd HH:mm:ss", timeSave));

	}
	
	/**
	 * Expects timeSave to hold decimal epoch seconds; multiplying by 1000 gives milliseconds, and
	 * a non-numeric value throws NumberFormatException. For today the 12-hour "hh" hour loses its
	 * leading zero, so 15:07 formats as "03", parses to 3 and, when DateUtils.isPm reports
	 * afternoon, returns 下午3:07; other days get the full 24-hour date and time.
	 */
	public String getDisplayDateVisitor(){

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		if(DateUtils.isToday(Long.parseLong(timeSave)*1000)){
		String [] time = (sdf.format(new Date(Long.parseLong(timeSave)*1000)).split(" ")[1]).split(":");
		if (DateUtils.isPm(new Date(Long.parseLong(timeSave)*1000))) {
            return "下午"+Integer.parseInt(time[0])+":"+time[1];
		}else {
            return "上午"+Integer.parseInt(time[0])+":"+time[1];
		}
		}else {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			return sdf.format(new Date(Long.parseLong(timeSave)*1000));
		}
	}

	/**
	 * Returns 今天 or 昨天 for those days, otherwise DateUtils' date text; a timeSave that does not
	 * fit the pattern throws ParseException.
	 */
	public String getHeaderDisplayDate() throws ParseException {

		if (DateUtils.isToday(DateUtils.parseTime(DateUtils.dateTimePattern, timeSave))) {
			return "今天";
		} else if (DateUtils.isYesterday(DateUtils.parseTime(DateUtils.dateTimePattern, timeSave))) {
			return "昨天";
		} else {
			return DateUtils.formatDate(DateUtils.parseTime(DateUtils.dateTimePattern, timeSave));
		}
	}



	public String getTimeSave() {
		return timeSave;
	}

	public String getVisitorAddress() {
		return visitorAddress;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTimeSave(String timeSave) {
		this.timeSave = timeSave;
	}

	public void setVisitorAddress(String visitorAddress) {
		this.visitorAddress = visitorAddress;
	}

}
