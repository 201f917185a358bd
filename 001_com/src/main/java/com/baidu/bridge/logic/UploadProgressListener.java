/*
 * Progress listener for the image PUT; it holds the ChatUploadCallback that created it.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.request.ProgressListener;

class UploadProgressListener implements ProgressListener{
    final ChatUploadCallback uploadCallback;
    
    UploadProgressListener(ChatUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }
}
