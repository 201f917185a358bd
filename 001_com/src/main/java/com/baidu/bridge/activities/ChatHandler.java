/*
 * Dispatches messages posted to the chat screen's handler, mapping each code in msg.what to an
 * action on the shared Chat activity. Connection-related codes reload the chat target. Codes 26,
 * 69 and 71 reload it unless the message is tagged for another conversation. Other codes add or
 * update stored and live chat items, move the list, show network toasts, or leave the screen.
 * Chat.chatImid is read as the id of the open conversation, so items addressed elsewhere are
 * ignored. Codes not listed fall through the switch with no effect.
 */
package com.baidu.bridge.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.bridge.R;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.utils.ActivityUtils;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.widget.WidgetConstants;

class ChatHandler extends Handler {
    final Chat chat;

    ChatHandler(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void handleMessage(Message msg) {

        // msg.obj and msg.arg1 carry a different payload per code: a String for 48, 55, 57 and 59,
        // a ChatInformation for 80, 81 and 4124, an int passed to updateSentStatus for 49 and 50;
        // a payload of the wrong type throws ClassCastException.
        switch (msg.what) {
            // Four negative codes share the same reload; only the last one logs an error first.
            case -16777215:
                chat.loadChatTarget();
                break;
            case -16777205:
                chat.loadChatTarget();
                break;
            case -16777200:
                chat.loadChatTarget();
                break;
            case -16777198:
                Logger.error("", "\u901a\u77e5Chat\u8fde\u63a5\u6709\u95ee\u9898");
                chat.loadChatTarget();
                break;
            case 26:
            case 69:
            case 71:
                // Only a Long payload that differs from the open conversation id skips the reload;
                // a missing or non-Long payload always reloads.
                if (msg.obj instanceof Long && (Long) msg.obj != Chat.chatImid) {
                    break;
                }

                chat.loadChatTarget();
                break;

            case 48:
                chat.addStoredMessages((String) msg.obj);
                break;

            case 49:
                chat.updateSentStatus(msg.arg1, 1);
                break;

            case 50:
                chat.updateSentStatus(msg.arg1, 0);
                break;

            case 51:
                AppUtils2.toastResource(R.string.chat_net_fail);
                break;

            case 52:
                AppUtils2.toastResource(R.string.chat_net_null);
                break;

            case 55:
                // The payload must be a decimal numeric string, or parseLong throws
                // NumberFormatException.
                chat.showIncomingMessage(Long.parseLong((String) msg.obj), false);
                break;

            case 56:
                chat.incomingMsgView.setVisibility(View.GONE);
                break;

            case 57:
                chat.updateStoredMessages((String) msg.obj);
                break;

            case 59:
                chat.refreshMessageById((String) msg.obj);
                break;

            case 66:
                AppUtils2.toastResource(R.string.chat_user_state_logout);
                break;

            case 67: { // 刷新 list
                // Selecting the position equal to the adapter's count asks the list to move to its
                // end.
                int count = chat.chatListView.getAdapter().getCount();
                chat.chatListView.setSelection(count);
                break;
            }
            case 68: {
                int count = chat.chatListView.getAdapter().getCount();
                // With fewer than two rows nothing is refreshed; otherwise the length passed
                // leaves out two rows, so 10 rows gives 8.
                if (count >= 2) {
                    count -= 2;
                } else {
                    break;
                }
                Logger.info("Chat", "CHAT_MSG_REFRESH_MEMBER_NAME::" + count);
                chat.chatListView.adapter.initListDataLength(Chat.chatImid, chat.isLoadingHistory, count);
                chat.chatListView.adapter.notifyDataSetChanged();
                break;
            }
            case 80: {
                ChatInformation sendMsg = (ChatInformation) msg.obj;
                // Sent and received items are applied only when addressed to the open
                // conversation, which keeps other contacts' traffic out of this list.
                if (sendMsg.to == Chat.chatImid) {
                    chat.updateChatItem(sendMsg);
                }
                break;
            }
            case 81: {
                ChatInformation receivedMsg = (ChatInformation) msg.obj;
                if (receivedMsg.to == Chat.chatImid) {
                    chat.addChatItem(receivedMsg);
                }
                break;
            }
            case 82:
                // The connection is marked up before the subtitle is redrawn, so the hint shows
                // the new state.
                chat.connected = true;
                chat.updateSubtitleHint();
                break;
            case 100:
                // arg1 is compared with the open conversation id. On a match the main tab is
                // started, code 4117 with WidgetConstants.MAIN_TAB is sent through MessageSender,
                // and this screen finishes.
                if (msg.arg1 == Chat.chatImid) {
                    if (msg.what == 100) {
                        AppUtils2.toastResource(R.string.chat_friend_removed);
                    }
                    ActivityUtils.startActivity(chat, MainTabActivity.class);
                    chat.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    MessageSender.getInstance().sendObject(4117, WidgetConstants.MAIN_TAB);
                    chat.finish();
                }
                break;
            case 101:
                // The slide animation is set after finish because overridePendingTransition only
                // applies right after finish or startActivity.
                chat.finish();
                chat.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case 4099:
                Logger.info("Chat", "");
                chat.refreshListView();
                break;
            case 4121:
                // Acts only while the prompt dialog is showing; the request goes out when
                // NetworkUtil2 reports a logged-in network, otherwise a network-failure toast is
                // shown.
                if (chat.promptDialog != null && chat.promptDialog.isShowing()) {
                    chat.promptText.setVisibility(View.VISIBLE);
                    if (NetworkUtil2.isLoggedInNetwork()) {
                        chat.sendTempSessionRequest();
                    } else {
                        AppUtils2.toastResource(R.string.chat_net_fail);
                    }
                }
                break;
            case 4122:
                // The payload is a file name, passed to sendTextMessage with true as the second
                // argument.
                String amr_name = (String) msg.obj;
                chat.sendTextMessage(amr_name, true);
                break;
            case 4124:
                chat.resendMessage((ChatInformation) msg.obj);
                break;
            case 4125: // 刷新 list
                chat.chatListView.setSelection(chat.chatListView.getAdapter().getCount());
                break;
        }
    }
}
