/*
 * Applies a URL safety check result to one link of a chat message. The first result's main value
 * is recorded for stats and stored at this listener's index in the message's per-link list. The
 * message-level value is updated, saved to the database and the list refreshed only when the rule
 * below allows it.
 */
package com.baidu.bridge.adapter;

import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.CheckUrlSafetyRequest;
import com.baidu.bridge.utils.StatHelper2;

class UrlSafetyResponseListener implements RequestListener{

    final ChatListViewAdapter owner;
    final ChatInformation info;
    final int index;

    UrlSafetyResponseListener(ChatListViewAdapter owner, ChatInformation info, int index) {
        this.owner = owner;
        this.info = info;
        this.index = index;
    }

    @Override
    public void onRequestComplete(Response2 baseResponse) {
        try {
            if (baseResponse instanceof CheckUrlSafetyRequest.CheckUrlSafetyResponse) {
                CheckUrlSafetyRequest.CheckUrlSafetyResponse response = (CheckUrlSafetyRequest.CheckUrlSafetyResponse) baseResponse;
                if (response.result != null && response.result.length >= 1) {
                    StatHelper2.onUrlCheck(response.result[0].main);
                    int ret = response.result[0].main;
                    info.urlSafetys.set(index, new Integer(ret));
                    // A result of 2 or less is not applied when the stored value is 0 or 3 and up;
                    // e.g. stored 3 with ret 1 is skipped, while stored 1 with ret 2, or stored 0
                    // with ret 4, is applied.
                    if (!(ret <= 2 && info.getUrlSafety() >= 3) && !(ret <= 2 && info.getUrlSafety() == 0)) {
                        info.setUrlSafety(ret);
                        MessageDBUtil.getInstance().updateUrlSafety(info, ret);
                        owner.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }
}
