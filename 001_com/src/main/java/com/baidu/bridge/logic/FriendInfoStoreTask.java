/*
 * Background step of UnknownFriendFetcher: it writes each contact from a contact-query response
 * into the message database, posts message 36886 with that contact's imId, and then releases the
 * fetcher's bookkeeping so that neither the id nor the request sequence stays pending. It runs on
 * AsyncExecutor and works on the fetcher's public lists.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.ContactQueryResponse;
import com.baidu.bridge.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

class FriendInfoStoreTask implements Runnable {
    final UnknownFriendFetcher fetcher;
    final BaseResponse response;

    FriendInfoStoreTask(UnknownFriendFetcher fetcher, BaseResponse response) {
        this.fetcher = fetcher;
        this.response = response;
    }

    @Override
    public void run() {
        UnknownFriendFetcher owner = fetcher;
        ContactQueryResponse contactResponse = (ContactQueryResponse)response;
        List contacts = contactResponse.contacts;
        if (contacts != null && !contacts.isEmpty()) {
            Iterator iterator = contacts.iterator();
            while (iterator.hasNext()) {
                Friends friend = (Friends)iterator.next();
                long imId = friend.imId;
                String showName = friend.getShowName();
                String headMd5 = friend.headMd5;
                if (StringUtils.isEmpty(headMd5))
                    headMd5 = "";
                int status = friend.status;
                MessageDBUtil.getInstance().updateOppositeInfo(imId, showName, headMd5, status);
                MessageSender.getInstance().sendMessage(36886, 0, 0, imId, null);
                // Dropping the imId lets requestFriendInfo query that id again later; indexOf
                // followed by remove by position drops the first occurrence.
                if (owner.pendingImIds != null && owner.pendingImIds.contains(imId)) {
                    int index = fetcher.pendingImIds.indexOf(imId);
                    fetcher.pendingImIds.remove(index);
                }
            }
        }
        // This runs even when the response had no contacts, so a finished request never stays
        // pending.
        fetcher.pendingRequestIds.remove(response.seq);
    }
}
