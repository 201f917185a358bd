/*
 * Turns the reply text of the common-word request into a
 * GetCommonWordRequest.GetCommonWordResponse that holds the site id and the "data" object as JSON
 * text, with every "&nbsp;" replaced by a space. If the reply is empty, lacks "data" or fails to
 * parse, the error is logged and a plain Response2 with retcode -3 is returned.
 */
package com.baidu.bridge.requests;

import android.text.TextUtils;

import com.baidu.bridge.request.Response2;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.StringUtils;

import org.json.JSONObject;

public class AutoReplayParser implements ResponseParser {
	String tag = "AutoReplayParser";

	@Override
	public Response2 parse(String response, int serverStatusCode) {
		Logger.debug(tag, response);
		Response2 res = new Response2();

		// Stays -3 unless the response has been parsed.
		res.setRetcode(-3);
		try {

			if (!TextUtils.isEmpty(response)) {
				JSONObject jsonobj = new JSONObject(response);

				if (jsonobj != null) {
					GetCommonWordRequest.GetCommonWordResponse getCommonWordResponse = new GetCommonWordRequest.GetCommonWordResponse();
					JSONObject data = jsonobj.getJSONObject("data");
					// siteid arrives as a string and must parse as an integer; a value such as
					// "abc" throws, is caught below, and the -3 result is returned.
					getCommonWordResponse.siteid = Integer.parseInt(data
							.getString("siteid"));
					getCommonWordResponse.data = data.toString();

					res = getCommonWordResponse;
					res.setRetcode(200);

					try {

						String dataStr = data.toString();

						if (StringUtils.isNotEmpty(dataStr)) {

							getCommonWordResponse.data = dataStr.replaceAll(
									"&nbsp;", " ");

						}

					} catch (Exception e) {
						Logger.error(tag, e.toString());
					}

				}

			}

		} catch (Exception e) {
			Logger.errorWithException(tag,
					"exception while parsing json string", e);

		}

		return res;
	}

}
