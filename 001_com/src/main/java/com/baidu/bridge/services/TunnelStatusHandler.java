/*
 * Reacts to tunnel status messages (what 196610) and relays UI messages (what 196609) to
 * MessageSender. Tunnel code 65542 reports handshake success to NetManager and 65543 clears its
 * handshake flag; 65538 and 65540 both drop pending friend lookups and reset friend paging, sync
 * and UI, with 65538 also resetting NetManager and 65540 also clearing the user's vCode and
 * setting status 131080. Other codes are only logged.
 */
package com.baidu.bridge.services;

import android.os.Handler;
import android.os.Message;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.bus.TunnelStateNames;
import com.baidu.bridge.logic.FriendSyncManager;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.logic.UnknownFriendFetcher;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.utils.Logger;

import java.util.ArrayList;

final class TunnelStatusHandler extends Handler {

    public void handleMessage(Message message) {
        if (message.what == 196610) {
            Logger.debug("MessageReceiverService", "Tunnel status == " + TunnelStateNames.getTunnelStateName(message.arg1));
            switch (message.arg1) {
                case 65542:
                    NetManager.getInstance().onHandshakeOk();
                    break;
                case 65538:
                    // pendingImIds can be null, so it is cleared only when present.
                    if (UnknownFriendFetcher.getInstance().pendingImIds != null) {
                        UnknownFriendFetcher.getInstance().pendingImIds.clear();
                    }
                    // The static page index goes back to zero along with the sync manager reset.
                    FriendSyncManager.pageIndex = 0;
                    FriendSyncManager.getInstance().reset();
                    BaseActivity.resetUi();
                    NetManager.getInstance().reset();
                    break;
                case 65543:
                    NetManager.getInstance().setHandshakeDone(false);
                    break;
                case 65540:
                    if (UnknownFriendFetcher.getInstance().pendingImIds != null) {
                        UnknownFriendFetcher.getInstance().pendingImIds.clear();
                    }
                    BaseActivity.resetUi();
                    FriendSyncManager.pageIndex = 0;
                    FriendSyncManager.getInstance().reset();
                    if(LoginLogic.getInstance().currentUser != null) {
                        LoginLogic.getInstance().currentUser.vCode = null;
                    }
                    // App and network state both become 131080, the same app status NetworkService
                    // posts when there is no network.
                    BridgeApplication.appStatus = 131080;
                    BridgeApplication.networkState = 131080;
                    // A new empty list replaces the old one instead of clearing it, so code still
                    // holding the old list keeps its entries.
                    UnknownFriendFetcher.getInstance().pendingRequestIds = new ArrayList();
                    break;
                default:
                    break;
            }
        } else {
            if (message.what == 196609) {
                Logger.debug("MessageReceiverService", "UI code == " + message.arg1);
                // Forwards the UI code and payload unchanged.
                MessageSender.getInstance().sendObject(message.arg1, message.obj);
            }
        }
    }
}
