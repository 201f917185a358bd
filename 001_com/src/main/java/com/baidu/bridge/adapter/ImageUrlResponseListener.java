/*
 * Completes the tap-to-download flow started by ImageDownloadClickListener, reaching the adapter,
 * holder and message through that parent. A successful answer with a non-empty URL is saved to the
 * message database and the info object, then the image is shown from it. A failed response,
 * missing data or an empty URL each show the image error state instead.
 */
package com.baidu.bridge.adapter;

import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetDownloadUrlRequest;
import com.baidu.bridge.utils.StringUtils;

class ImageUrlResponseListener implements RequestListener {

    final ImageDownloadClickListener parent;

    ImageUrlResponseListener(ImageDownloadClickListener p) {
        parent = p;
    }

    @Override
    public void onRequestComplete(Response2 baseResponse) {
        if (baseResponse.isSuccess()) {
            GetDownloadUrlRequest.GetDownloadUrlResponse response = (GetDownloadUrlRequest.GetDownloadUrlResponse) baseResponse;
            if (response != null && response.getData() != null) {
                String imgUrl = response.getData().getUrl();
                if (StringUtils.isNotEmpty(imgUrl)) {
                    MessageDBUtil.getInstance().updateUrl(parent.info.getMsgDbId(), imgUrl);
                    parent.info.setUrl(imgUrl);
                    parent.owner.showImageForUrl(parent.info, parent.holder, false);
                } else {
                    parent.owner.showImageError(parent.holder);
                }
            } else {
                parent.owner.showImageError(parent.holder);
            }
        } else {
            parent.owner.showImageError(parent.holder);
        }
    }
}
