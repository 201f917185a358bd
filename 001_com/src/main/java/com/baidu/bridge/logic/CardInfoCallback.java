package com.baidu.bridge.logic;

import com.baidu.bridge.request.core.ApiResponse;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.requests.GetCardInfoRequest;

class CardInfoCallback implements RequestListener {

    final ConversationLogic logic;

    CardInfoCallback(ConversationLogic conversationLogic) {
        logic = conversationLogic;
    }

    @Override
    public void onRequestComplete(ApiResponse response) {
        if (response != null && response.isSuccess()) {
            final GetCardInfoRequest.GetCardInfoResponse resp = (GetCardInfoRequest.GetCardInfoResponse) response;
            if (resp.data != null) {
                for (GetCardInfoRequest.GetCardInfoResponse.Data data : resp.data) {
                    VisitorManager.getInstance().updateVisitorName(data.bid, data.name);
                }
            }
        }
    }

}
