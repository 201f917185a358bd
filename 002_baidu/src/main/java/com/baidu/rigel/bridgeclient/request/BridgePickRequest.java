package com.baidu.rigel.bridgeclient.request;

import android.util.Xml;

import com.android.volley.DefaultRetryPolicy;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.domain.ChatInformation;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Long poll for the events of the chat. Answer:
 * {"result":"ok","content":{"ack":"3,3","cmds":[{"cmd":"message","from":"..","subid":"..","tid":"..","time":"..",
 * "msg":"&lt;msg&gt;..&lt;/msg&gt;"}]}}; "sendfilestatusnotify" commands carry "token" and "bcsname",
 * "communicatetransfernotify" ones "transferStatus".
 */
public class BridgePickRequest extends AbstractRequester {
	private static final String TAG = "BridgePickRequest";

	private BRSession session;
	private String ack;

	public BridgePickRequest(BRSession session, String ack) {
		this.session = session;
		this.ack = ack;
	}

	@Override
	protected HttpRequestData createSendData() {
		String url = BridgeRequestData.WEBIM_URL + BridgeRequestData.URL_PICK;
		BridgeRequestData bd = new BridgeRequestData(url);
		// Long poll: a 40000 ms timeout and no retry, so a timeout ends this poll instead of
		// repeating it.
		bd.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1f));
		bd.setAppUrl(true);
		bd.setGet(false);
		bd.setGzip(false);
		bd.addPostParam("imuss", session.site.getBid());
		bd.addPostParam("session", session.sessionId);
		bd.addPostParam("seq", session.seq + "");
		// A null ack is sent as an empty string.
		bd.addPostParam("ack", ack == null ? "" : ack);
		bd.addPostParam("siteid", session.site.getSiteId());
		bd.addPostParam("ucid", session.site.getUcid());
		bd.addPostParam("version", "1.5");
		bd.addPostParam("app_type", "na");
		return bd;
	}

	@Override
	protected IParser<BaseResponse> createParser() {
		return new IParser<BaseResponse>() {
			@Override
			public BaseResponse parse(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					PickResponse response = new PickResponse();
					response.result = obj.optString("result");
					JSONObject content = obj.optJSONObject("content");
					if (content != null) {
						// A missing ack field becomes "".
						response.ack = content.optString("ack");
						JSONArray cmds = content.optJSONArray("cmds");
						if (cmds != null) {
							// commands stays null when the answer has no cmds array. It holds one
							// Command per array entry, in order.
							response.commands = new PickPackage.Command[cmds.length()];
							for (int i = 0; i < cmds.length(); i++) {
								// If any Command throws (for example on malformed msg XML), parse
								// returns null for the whole answer.
								response.commands[i] = new PickPackage.Command(cmds.getJSONObject(i));
							}
						}
					}
					// Retcode is 200 whenever the JSON parses, even when result is not "ok"; the
					// caller has to check getResult.
					response.setRetcode(200);
					return response;
				} catch (Exception e) {
					AppLog.error(TAG, "parse " + json, e);
				}
				return null;
			}
		};
	}

	public static class PickResponse extends BaseResponse {
		private String result;
		private String ack;
		private PickPackage.Command[] commands;

		public String getResult() {
			return result;
		}

		public String getAck() {
			return ack;
		}

		public PickPackage.Command[] getCommands() {
			return commands;
		}
	}

	public static class PickPackage {

		public static class Command {
			private String command;
			private String from;
			private String subId;
			private String tid;
			private String time;
			private int transferStatus;
			private ArrayList<ChatInformation> chatInformations = new ArrayList<ChatInformation>();

			/**
			 * Missing fields become "" and transferStatus becomes 0. Only file notices and
			 * messages fill chatInformations; other commands leave it empty.
			 */
			Command(JSONObject obj) throws Exception {
				command = obj.optString("cmd");
				from = obj.optString("from");
				subId = obj.optString("subid");
				tid = obj.optString("tid");
				time = obj.optString("time");
				transferStatus = obj.optInt("transferStatus");
				if ("sendfilestatusnotify".equals(command)) {
					ChatInformation info = newInformation(ChatInformation.ITEM_TYPE_LEFT_IMG);
					ChatInformation.ImageItem item = new ChatInformation.ImageItem();
					item.token = obj.optString("token");
					item.bscName = obj.optString("bcsname");
					info.setImageItem(item);
					chatInformations.add(info);
				} else if ("message".equals(command)) {
					parseMsg(obj.optString("msg"));
				}
			}

			private ChatInformation newInformation(int type) {
				ChatInformation info = new ChatInformation();
				info.setDisplayMsgType(type);
				info.setServertime(time);
				// The server time is used when it parses as a long. Otherwise, including an empty
				// or missing time, the local clock is used.
				long ctime = System.currentTimeMillis();
				try {
					ctime = Long.parseLong(time);
				} catch (NumberFormatException e) {
					AppLog.error(TAG, "time " + time);
				}
				info.setMsgCtime(ctime);
				info.setStatus(ChatInformation.MSG_RECEVIE_SUCCESS);
				return info;
			}

			/** One message: text (0), image (1), voice (9), map (11) or link card (12). */
			private void parseMsg(String msg) throws Exception {
				// Exactly one item is added per message. The last voice, img or url element wins,
				// and the plain text elements are joined in order.
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(msg));
				StringBuilder text = new StringBuilder();
				ChatInformation info = null;
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e != XmlPullParser.START_TAG) {
						continue;
					}
					String name = parser.getName();
					// Voice text is checked before plain text because both use the text element.
					if ("text".equals(name) && "voice".equals(parser.getAttributeValue(null, "type"))) {
						info = newInformation(ChatInformation.ITEM_TYPE_LEFT_VOICE);
						ChatInformation.VoiceItem item = new ChatInformation.VoiceItem();
						item.content = attr(parser, "c");
						item.bcsname = attr(parser, "bcsname");
						item.token = attr(parser, "token");
						// The "0" prefix makes an empty attribute parse as 0; "12.6" becomes
						// "012.6" and then 12, with the fraction cut off.
						item.voiceDuration = (int) Double.parseDouble("0" + attr(parser, "voice_length"));
						info.setVoiceItem(item);
						info.setDisplayMsg(item.content);
					} else if ("text".equals(name)) {
						text.append(attr(parser, "c"));
					} else if ("img".equals(name)) {
						info = newInformation(ChatInformation.ITEM_TYPE_LEFT_IMG);
						ChatInformation.ImageItem item = new ChatInformation.ImageItem();
						item.bscName = attr(parser, "bcsname");
						// Unlike the attr() fields, the token stays null when the attribute is
						// absent.
						item.token = parser.getAttributeValue(null, "token");
						info.setImageItem(item);
					} else if ("url".equals(name) && "map".equals(parser.getAttributeValue(null, "t"))) {
						info = newInformation(ChatInformation.ITEM_TYPE_MAP);
						ChatInformation.MapItem item = new ChatInformation.MapItem();
						item.longitude = attr(parser, "x");
						item.latitude = attr(parser, "y");
						item.title = attr(parser, "n");
						item.content = attr(parser, "c");
						item.navUrl = attr(parser, "ref_2");
						info.setMapItem(item);
					} else if ("url".equals(name)) {
						info = newInformation(ChatInformation.ITEM_TYPE_PIC_TEXT);
						ChatInformation.GtlinkItem item = new ChatInformation.GtlinkItem();
						item.imgUrl = attr(parser, "img");
						item.title = attr(parser, "n");
						item.content = attr(parser, "c");
						item.navUrl = attr(parser, "ref");
						info.setGtlinkItem(item);
					}
				}
				// No voice, image or link element was found, so the joined text becomes a text
				// item, possibly "".
				if (info == null) {
					info = newInformation(ChatInformation.ITEM_TYPE_LEFT_TEXT);
					info.setDisplayMsg(text.toString());
				}
				chatInformations.add(info);
			}

			/**
			 * Returns "" for a missing attribute, never null.
			 */
			private static String attr(XmlPullParser parser, String name) {
				String value = parser.getAttributeValue(null, name);
				return value == null ? "" : value;
			}

			public String getCommand() {
				return command;
			}

			public String getFrom() {
				return from;
			}

			public String getSubId() {
				return subId;
			}

			public String getTid() {
				return tid;
			}

			public String getTime() {
				return time;
			}

			public int getTransferStatus() {
				return transferStatus;
			}

			public ArrayList<ChatInformation> getChatInformations() {
				return chatInformations;
			}
		}
	}
}
