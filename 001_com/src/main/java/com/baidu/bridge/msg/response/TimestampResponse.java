/*
 * Extracts update timestamps for several list queries from the XML of a response. The constructor
 * copies the base header fields and, when XML is present, calls parseTimestamps. That method walks
 * the document and fills a field from each recognised attribute of any timestamp element. Fields
 * whose attribute is absent stay 0.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * bridge请求获取时间戳
 */
public class TimestampResponse extends BaseResponse {

	/**
	 * <code>group_get_list</code>更新时间戳
	 */
	public long getGroupTime;
	/**
	 * <code>user_query</code>更新时间戳
	 */
	public long queryUserTime;
	/**
	 * <code>friend_get_team</code>更新时间戳
	 */
	public long getTeamTime;
	/**
	 * <code>friend_get_block</code>更新时间戳
	 */
	public long getBlockTime;
	/**
	 * 好友列表更新时间戳 <code>friend_get_friend</code>更新时间戳
	 */
	public long getFriendTime;

	public TimestampResponse(BaseResponse response) {
		superCommand = response.superCommand;
		command = response.command;
		type = response.type;
		version = response.version;
		seq = response.seq;
		contentLength = response.contentLength;
		contentType = response.contentType;
		code = response.code;

		xml = response.xml;
		if (xml != null) {
			parseTimestamps();
		}
	}

	/**
	 * Each call re-reads xml from the start and overwrites only the fields whose attributes it
	 * finds, leaving the others unchanged.
	 */
	public void parseTimestamps() {
		XmlPullParser xmlPull = Xml.newPullParser();
		StringReader reader = new StringReader(xml);
		try {
			xmlPull.setInput(reader);
			int event = xmlPull.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("timestamp".equals(xmlPull.getName())) {
						// Attributes are matched by exact name and unknown names are ignored. When
						// several timestamp elements appear, the last value read for a name wins.
						for (int i = 0, len = xmlPull.getAttributeCount(); i < len; i++) {
							final String attrName = xmlPull.getAttributeName(i);
							// Values go through new Long, so they must be decimal integers. A
							// non-numeric value throws NumberFormatException, which neither catch
							// below handles.
							if ("user_query".equals(attrName)) {
								// 用户信息时间戳
								queryUserTime = new Long(xmlPull
										.getAttributeValue(i));
							} else if ("friend_get_friend".equals(attrName)) {
								// 好友列表时间戳
								getFriendTime = new Long(xmlPull
										.getAttributeValue(i));
							} else if ("friend_get_block".equals(attrName)) {
								// 黑名单列表时间戳
								getBlockTime = new Long(xmlPull
										.getAttributeValue(i));
							} else if ("friend_get_team".equals(attrName)) {
								// 小组列表时间戳
								getTeamTime = new Long(xmlPull
										.getAttributeValue(i));
							} else if ("group_get_list".equals(attrName)) {
								// 取组列表时间戳
								getGroupTime = new Long(xmlPull
										.getAttributeValue(i));
							}
						}
					}
					break;
				}
				event = xmlPull.next();
			}
		} catch (XmlPullParserException e) {
			Logger.log("TimestampResponse", "", e);
		} catch (IOException e) {
			Logger.log("TimestampResponse", "", e);
		}
	}

	@Override
	public String toString() {
		return "TimestampResponse [queryUserTime=" + queryUserTime
				+ ", getTeamTime=" + getTeamTime + ", getBlockTime="
				+ getBlockTime + ", getFriendTime=" + getFriendTime
				+ ", getGroupTime=" + getGroupTime + "\n, superCommand="
				+ superCommand + ", command=" + command + ", type=" + type
				+ ", version=" + version + ", seq=" + seq + ", contentLength="
				+ contentLength + ", contentType=" + contentType + ", code="
				+ code + ", \nxml=" + xml + "]";
	}

}
