/*
 * Opens a chat with an agent by POSTing to bridgeinit. The body carries the session's tid, session
 * id, seq, type, bridge name and a robot flag. InitParser maps "result" onto a
 * FinishConnectResponse: "ok" gives retcode 200 and status TYPE_NORMAL, "wait" gives 200 with
 * TYPE_WAIT and an optional cue word, and "block" gives 200 with TYPE_BLOCK. Any other value, or
 * an exception, gives TYPE_BLOCK with no retcode set. The parser writes tid and subid back into
 * the session's CustomerService, so a reply changes shared session state.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.domain.CustomerService;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.rigel.util.StringUtil;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeInitRequest extends AbstractRequester {

	private BRSession session;
	private CustomerService cs;

	public BridgeInitRequest(BRSession session) {
		this.session = session;
		// Held so that InitParser can update this same CustomerService object from the reply.
		this.cs = session.cs;
	}

	@Override
	protected HttpRequestData createSendData() {
		String url = BridgeRequestData.WEBIM_URL + "bridgeinit";
		BridgeRequestData bridgeRequestData = new BridgeRequestData(url);
		bridgeRequestData.setRetryPolicy(new DefaultRetryPolicy(
				2500, 0,
				0.2F));
		bridgeRequestData.setAppUrl(true);
		bridgeRequestData.setGet(false);
		bridgeRequestData.setGzip(false);
		bridgeRequestData.addPostParam("_t", StringUtil.genRandomString8());
		bridgeRequestData.addPostParam("bridgetid", session.cs.getTid());
		bridgeRequestData.addPostParam("chattype", "1");
		bridgeRequestData.addPostParam("fromsite", "");
		bridgeRequestData.addPostParam("imuss", session.site.getBid());
		bridgeRequestData.addPostParam("region", session.from);
		// seq is sent as its decimal string, e.g. 3 becomes "3".
		bridgeRequestData.addPostParam("seq", session.seq + "");
		bridgeRequestData.addPostParam("session", session.sessionId);
		bridgeRequestData.addPostParam("siteid", session.site.getSiteId());
		bridgeRequestData.addPostParam("srcword", "");
		bridgeRequestData.addPostParam("sub", "");
		bridgeRequestData.addPostParam("title", "");
		bridgeRequestData.addPostParam("insite", "");
		bridgeRequestData.addPostParam("type", session.type);
		bridgeRequestData.addPostParam("username",
				this.session.site.getBridgeName());
		bridgeRequestData.addPostParam("wordid", "0");
		bridgeRequestData.addPostParam("wordtype", "0");
		bridgeRequestData.addPostParam("ucid", session.site.getUcid());
		bridgeRequestData.addPostParam("version", "1.5");
		bridgeRequestData.addPostParam("app_type",
				"na");
		// "1" when the session is a robot chat, "0" otherwise.
		bridgeRequestData.addPostParam("inittype", this.session.isRobot? "1":"0");
		return bridgeRequestData;
	}

	@Override
	protected IParser<BaseResponse> createParser() {
		return new InitParser();
	}

	public class InitParser implements IParser<BaseResponse> {

		@Override
		public BaseResponse parse(String retData) {
			// The status field defaults to 0, which is TYPE_NORMAL, so the "ok" path needs no
			// setStatus call.
			FinishConnectResponse response = new FinishConnectResponse();
			try {
				JSONObject jsonObject = new JSONObject(retData);
				String result = jsonObject.getString("result");
				if (JudgmentUtil.isNotEmpty(result) && "ok".equals(result)) {
					response.setRetcode(200);
					JSONObject contentJsonObject = jsonObject
							.optJSONObject("content");
					if (contentJsonObject != null) {
						String subid = contentJsonObject.optString("subid");
						String tid = contentJsonObject.optString("tid");
						// optString gives "" for a missing key, so a missing tid or subid writes
						// an empty value into cs.
						if (tid != null) {
							cs.setTid(tid);
						}
						if (subid != null) {
							cs.setSubId(subid);
						}
					}

				} else if (JudgmentUtil.isNotEmpty(result)
						&& "wait".equals(result)) {
					// Replaces the first response object; its status is set to TYPE_WAIT just
					// below.
					response = new FinishConnectResponse();
					response.setRetcode(200);
					response.setStatus(FinishConnectResponse.TYPE_WAIT);
					JSONObject contentJsonObject = jsonObject
					.optJSONObject("content");
					if (contentJsonObject != null) {
						String tid = contentJsonObject.optString("tid");
						if (tid != null) {
							cs.setTid(tid);
						}
						JSONArray contentJsonArry = contentJsonObject.optJSONArray("autoResponse");
						// The cue word is read only when autoResponse has exactly two entries,
						// taken from the "c" field of the second. If that entry is not an object,
						// getJSONObject throws, and the catch leaves this response with retcode
						// 200 but status TYPE_BLOCK.
						if(contentJsonArry != null && contentJsonArry.length() == 2){
							JSONObject enterJsonObject = contentJsonArry.getJSONObject(1);
							if(enterJsonObject != null){
								String cuesWord = enterJsonObject.optString("c");
								if(cuesWord != null){
									// strip paragraph tags and images from the prompt text
									cuesWord = cuesWord.replace("<p>", "").replace("</p>", "")
								    .replaceAll("<img.*src\\s*=\\s*(.*?)[^>]*?>", "");
									response.setCuesWord(cuesWord);
								}
							}
						} 
					}
				} else if (JudgmentUtil.isNotEmpty(result)
						&& "block".equals(result)) {
					response = new FinishConnectResponse();
					response.setRetcode(200);
					response.setStatus(FinishConnectResponse.TYPE_BLOCK);
				}
				else{
					// Covers an empty or unknown result; retcode stays unset, so only the status
					// tells the caller what happened.
					response.setStatus(FinishConnectResponse.TYPE_BLOCK);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				response.setStatus(FinishConnectResponse.TYPE_BLOCK);
			} catch (Exception e) {
				e.printStackTrace();
				response.setStatus(FinishConnectResponse.TYPE_BLOCK);
			}
			return response;
		}
	}

	/**
	 * Keeps its own status field in place of the inherited one. Its tid is never set by
	 * InitParser, which stores tid in cs instead.
	 */
	public static class FinishConnectResponse extends BaseResponse {

		/**
		 * Status values used by InitParser: 0 connected, 1 waiting in queue, 2 blocked or failed.
		 */
		public static final int TYPE_NORMAL = 0;
		public static final int TYPE_WAIT = 1;
		public static final int TYPE_BLOCK = 2;

		private String cuesWord = "";
		private String tid = "";

		private int status;

		@Override
		public int getStatus() {
			return status;
		}

		@Override
		public void setStatus(int status) {
			this.status = status;
		}

		public String getCuesWord() {
			return cuesWord;
		}

		public void setCuesWord(String cuesWord) {
			this.cuesWord = cuesWord;
		}

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

	}

}
