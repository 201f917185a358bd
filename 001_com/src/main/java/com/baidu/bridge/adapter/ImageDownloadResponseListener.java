/*
 * Handles the download URL answer for an image, as one step of the adapter's retry cycle. It first
 * updates the retry record kept for the image's bcsname, then, on a usable URL, saves it to the
 * message database and to the info object. The image is reloaded only if the row still shows the
 * same message.
 */
package com.baidu.bridge.adapter;

import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetDownloadUrlRequest;
import com.baidu.bridge.utils.StringUtils;

class ImageDownloadResponseListener implements RequestListener {

    final ChatAdapter owner;
    final ChatInformation info;
    final MessageViewHolder holder;
    final boolean notify;

    ImageDownloadResponseListener(ChatAdapter owner, ChatInformation info, MessageViewHolder holder, boolean notify) {
        this.owner = owner;
        this.info = info;
        this.holder = holder;
        this.notify = notify;
    }

    @Override
    public void onRequestComplete(Response2 baseResponse) {
        // Every answer, success or failure, stamps the retry record with the current time and adds
        // one to its count; a bcsname with no record stays untracked.
        if (owner.items.containsKey(info.getBcsname())) {
            TimedPosition value = (TimedPosition) owner.items.get(info.getBcsname());
            value.lastTime = System.currentTimeMillis();
            value.retryCount++;
            owner.items.put(info.getBcsname(), value);
        }

        if (baseResponse.isSuccess()) {
            GetDownloadUrlRequest.GetDownloadUrlResponse response = (GetDownloadUrlRequest.GetDownloadUrlResponse) baseResponse;
            if (response != null && response.getData() != null) {
                String imgUrl = response.getData().getUrl();
                if (StringUtils.isNotEmpty(imgUrl)) {
                    MessageDBUtil.getInstance().updateUrl(info.getMsgDbId(), imgUrl);
                    info.setUrl(imgUrl);
                    // Rows are recycled, so the content view's tag is checked against this
                    // message's bcsname; if the row now shows another message, has no
                    // ChatInformation tag, or a bcsname is null, the reload is skipped so the
                    // wrong image is not drawn.
                    if (holder.contentView.getTag() instanceof ChatInformation) {
                        ChatInformation imgUrlInfo;
                        imgUrlInfo = (ChatInformation) holder.contentView.getTag();
                        if ((imgUrlInfo == null)
                                || (info == null)
                                || (info.getBcsname() == null)
                                || (!info.getBcsname().equals(imgUrlInfo.getBcsname()))) {
                            return;
                        }

                        owner.reloadImageItem(info, holder, notify);
                    }
                }
            }
        }
    }
}
