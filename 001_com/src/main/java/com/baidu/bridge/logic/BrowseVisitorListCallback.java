/*
 * Turns a browse-visitor list response into the owner's in-memory state. On a successful reply
 * with data, it rebuilds owner.visitors from scratch and passes status-2 visitors to
 * addVisitorConversation. It keeps in invitingVisitors only the status-3 visitors that were
 * already being invited, then sorts the list, stores the total count and calls notifyUpdate. A
 * failed reply calls notifyRefresh instead, so the list is fetched again.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.entity.BrowseVisitor;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.BrowseVisitorListRequest.BrowseVisitorData;
import com.baidu.bridge.requests.BrowseVisitorListRequest.BrowseVisitorListResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理浏览访客列表请求的结果
 *
 */
class BrowseVisitorListCallback implements RequestListener {

	final BrowseVisitorLogic owner;

	BrowseVisitorListCallback(BrowseVisitorLogic owner) {
		this.owner = owner;
	}

	@Override
	public void onRequestComplete(Response2 response) {
		// Success needs a response of the list type with retcode 200; anything else goes to the
		// refresh branch. A 200 reply whose data or info is null falls through and changes
		// nothing.
		if (response != null && response instanceof BrowseVisitorListResponse
				&& response.getRetcode() == 200) {
			BrowseVisitorListResponse realResponse = (BrowseVisitorListResponse)response;
			if (realResponse.data != null && realResponse.data.info != null) {
				owner.visitors.clear();
				Map<String, BrowseVisitor> invitingMap = new HashMap<String, BrowseVisitor>();
				for (BrowseVisitorData bvd : realResponse.data.info) {
					String bid = bvd.bid;
					// siteid and subId become strings by concatenation with an empty string.
					String siteId = bvd.siteid + "";
					String ipProv = bvd.ipProv;// 来自哪里
					String url = bvd.url;// 当前访问了什么页面
					String fromWord = bvd.fromWord;// 访问搜索词
					long enterTime = bvd.enterTime;// 当前访问页面进来的时间
					int inviteStatus = bvd.inviteStatus; // 邀请状态
					int chatingStatus = bvd.chatingStatus; // 访客处于什么会话状态
					String consultName = bvd.subId + "";
					int timeBeforeInviteAgain = bvd.timeBeforeInviteAgain;
					int status = BrowseVisitor.getStatus(chatingStatus,
							inviteStatus, consultName, timeBeforeInviteAgain);
					boolean isType2 = 2 == bvd.visType;

					int viewPages = bvd.viewPages;// 访问页数
					BrowseVisitor visitor = new BrowseVisitor(bid, siteId,
							ipProv, url, fromWord, enterTime, status, isType2,
							viewPages, timeBeforeInviteAgain);
					owner.visitors.add(visitor);
					// 如果是正在聊天的访客
					if (status == 2) {
						owner.addVisitorConversation(visitor);
					}

					// 如果正在邀请这个访客
					if (status == 3
							&& owner.invitingVisitors
									.containsKey(visitor.bid)) {
						// The new object takes statusUpdateTime from its previous inviting entry,
						// so that time carries over across refreshes instead of starting fresh.
						visitor.statusUpdateTime = ((BrowseVisitor) owner.invitingVisitors
								.get(bid)).statusUpdateTime;
						// 也需要更新
						invitingMap.put(visitor.bid, visitor);
					}

				}
				// 重新修改一下邀请状态
				owner.invitingVisitors.clear();

				// Replacing the whole map drops invites for visitors that left the list or no
				// longer report status 3.
				owner.invitingVisitors.putAll(invitingMap);
				Collections.sort(owner.visitors);
				owner.visitorCount = realResponse.data.countAll;
				owner.notifyUpdate();
			}
		} else {
			//如果获取浏览列表失败，则重新去获取。
			owner.notifyRefresh();
		}
	}

}
