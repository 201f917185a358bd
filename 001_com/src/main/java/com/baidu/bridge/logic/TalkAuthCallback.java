/*
 * Applies a talk-permission response to BrowseVisitorLogic: beginTalk equal to 1 enables PC
 * invites, and inviteTalk equal to 1 enables mobile invites.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetTalkAuthRequest;

class TalkAuthCallback implements RequestListener {
    final BrowseVisitorLogic state;

    TalkAuthCallback(BrowseVisitorLogic state) {
        this.state = state;
    }

    @Override
    public void onRequestComplete(Response2 response) {
        // A null, failed or differently typed response leaves both flags as they were.
        if ((null != response) && (response instanceof GetTalkAuthRequest.GetTalkAuthResponse) && response.isSuccess()) {
            GetTalkAuthRequest.GetTalkAuthResponse resp = (GetTalkAuthRequest.GetTalkAuthResponse) response;
            state.pcInviteEnabled = resp.data.beginTalk == 1;
            state.mobileInviteEnabled = resp.data.inviteTalk == 1;
        }
    }
}
