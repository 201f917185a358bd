/*
 * Holds a visitor address, a save time and content inherited from ChatMessage, and turns the save
 * time into display text for headers and list rows. getHeaderDisplayDate and getDisplayDate read
 * timeSave as a formatted date-time string through DateUtils. getDisplayDateVisitor reads the same
 * field as a count of seconds since the epoch. Which method can be called depends on how timeSave
 * was filled, and a wrong form ends in a ParseException or NumberFormatException.
 */
package com.baidu.bridge.client.bean;

import android.annotation.SuppressLint;

import com.baidu.bridge.client.message.ChatMessage;
import com.baidu.bridge.utils.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 多种item 的 基类bean
 * 
 */
@SuppressLint("SimpleDateFormat")
public class BaseListItemBean extends ChatMessage implements Serializable
{
    private static final long serialVersionUID = 8570069597940677942L;

    public BaseListItemBean(String visitorAddress, String timeSave,
            String content)
    {
        super(visitorAddress, timeSave, content);
    }

    public String getVisitorAddress()
    {
        return visitorAddress;
    }

    public void setVisitorAddress(String visitorAddress)
    {
        this.visitorAddress = visitorAddress;
    }

    public String getTimeSave()
    {
        return timeSave;
    }

    public void setTimeSave(String timeSave)
    {
        this.timeSave = timeSave;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * 返回标题显示的时间
     * 
     * @return
     * @throws ParseException 
     */
    public String getHeaderDisplayDate() throws ParseException
    {
        // The same timeSave string is parsed up to three times. It gives "今天" for today, "昨天" for
        // yesterday and otherwise DateUtils.formatDate of the parsed time. A ParseException from
        // any parse goes to the caller.
        String date = DateUtils.isToday(DateUtils.parseTime(
                DateUtils.dateTimePattern, timeSave)) ? "今天"
                : DateUtils.isYesterday(DateUtils.parseTime(
                        DateUtils.dateTimePattern, timeSave)) ? "昨天"
                        : DateUtils.formatDate(DateUtils
                                .parseTime(
                                        DateUtils.dateTimePattern, timeSave));
        return date;
    }

    /**
     * 返回list中显示的时间
     * 
     * @return
     * @throws ParseException
     */
    public String getDisplayDate() throws ParseException
    {
        return DateUtils.formatDateTime(DateUtils.parseTime(
                "yyyy-MM-dd HH:mm:ss", timeSave));
    }

    /**
     * 当前在线访客下，在List中显示的时间
     * 
     * @return
     * @throws ParseException
     */
    public String getDisplayDateVisitor()
    {
        String displayTime = null;
        // "hh" is the 12-hour clock, so the hour piece is 01 to 12. Morning or afternoon comes
        // only from the prefix chosen by DateUtils.isPm.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // timeSave here holds seconds and is multiplied by 1000 for milliseconds; for example
        // "1700000000" becomes 1700000000000. Text that is not a number makes Long.parseLong throw
        // NumberFormatException.
        if (DateUtils.isToday(Long.parseLong(timeSave) * 1000))
        {
            String buffer[] = sdf.format(
                    new Date(Long.parseLong(timeSave) * 1000)).split(" ");
            String buffertime[] = buffer[1].split(":");
            String temp;
            if (DateUtils.isPm(new Date(Long.parseLong(timeSave) * 1000)))
            {
                temp = "下午";
                // Integer.parseInt drops the leading zero from the hour but the minutes keep
                // theirs, so a split of "03:05:09" gives "下午3:05".
                displayTime = temp + Integer.parseInt(buffertime[0]) + ":"
                        + buffertime[1];
            } else
            {
                temp = "上午";
                displayTime = temp + Integer.parseInt(buffertime[0]) + ":"
                        + buffertime[1];
            }

        } else
        {
            // For any other day the text is the full date and time on the 24-hour clock, with no
            // morning or afternoon prefix.
            SimpleDateFormat sdfbuffer = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            displayTime = sdfbuffer.format(new Date(Long.parseLong(timeSave) * 1000));
        }

        return displayTime;

    }

}
