/*
 * Handles the reply to a card-info request. When the reply succeeded and carries data, each
 * entry's name is stored in VisitorManager under its bid. A null, failed or empty reply changes
 * nothing.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetCardInfoRequest;

class CardInfoCallback implements RequestListener {

    final ConversationLogic logic;

    CardInfoCallback(ConversationLogic conversationLogic) {
        logic = conversationLogic;
    }

    @Override
    public void onRequestComplete(Response2 response) {
        if (response != null && response.isSuccess()) {
            // The cast assumes the reply came from a GetCardInfoRequest, which is how
            // loadConversations registers this callback.
            final GetCardInfoRequest.GetCardInfoResponse resp = (GetCardInfoRequest.GetCardInfoResponse) response;
            if (resp.data != null) {
                for (GetCardInfoRequest.GetCardInfoResponse.Data data : resp.data) {
                    VisitorManager.getInstance().putAttribute(data.bid, data.name);
                }
            }
        }
    }

}
