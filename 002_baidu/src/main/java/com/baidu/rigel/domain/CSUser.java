/*
 * Holds one customer-service agent's sub id, group id and name. rebuildCsusers parses a JSON array
 * of agent objects into instances and puts them into the caller's map, keyed by subid. getSubname
 * falls back to the session site's bridge name when the stored name is blank, and keeps that
 * fallback.
 */
package com.baidu.rigel.domain;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储正在服务的客服
 * 
 */
public class CSUser {

	// 客服subId
	private String subId = "";
	// 客服groupId
	private String groupId = "";
	// 客服用户名
	private String subname = "";

	public CSUser(String subid, String groupid, String subname) {
		this.subId = subid;
		this.groupId = groupid;
		this.subname = subname;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * A null or whitespace-only name is replaced, and stored, with brs.site's bridge name, or with
	 * "" if that is empty too; brs is only read in that case.
	 */
	public String getSubname(BRSession brs) {
		if (subname == null || "".equals(subname.trim())) {
			String bridgename = brs.site.getBridgeName();
			if (bridgename == null || "".equals(bridgename)) {
				subname = "";
			} else {
				subname = bridgename;
			}
		}
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	@Override
	public String toString() {
		return "CSUser [subId=" + subId + ", groupId=" + groupId + ", subname="
				+ subname + "]";
	}

	/**
	 * 根据cmdJson里面的csuser信息构建CSUser
	 * 
	 * @param cmdJson
	 * @param csusers
	 */
	public static HashMap<String, CSUser> rebuildCsusers(String cmdJson,
			HashMap<String, CSUser> csusers) {
		JSONArray csuserArray = null;
		// A parse failure is printed and leaves csuserArray null, so the given map comes back
		// unchanged.
		try {
			csuserArray = new JSONArray(cmdJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (csuserArray != null) {
			for (int i = 0; i < csuserArray.length(); i++) {
				JSONObject csuserJson = csuserArray.optJSONObject(i);
				if (csuserJson != null) {
					// optString gives "" for a missing key, so entries without subid all share the
					// "" key; a later entry with the same subid replaces an earlier one.
					String subid = csuserJson.optString("subid");
					String groupid = csuserJson.optString("groupid");
					String subname = csuserJson.optString("subname");
					CSUser user = new CSUser(subid, groupid, subname);
					csusers.put(subid, user);
				}
			}
		}
		// The same map that was passed in is returned, filled in place.
		return csusers;
	}

}
