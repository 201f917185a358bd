/*
 * Holds the server's err_no value together with the uploader that sent the request.
 */
package com.baidu.voicerecognition.android;

class UploadResult {
  public Integer errNo;
  final DataUploader uploader;
  
  UploadResult(DataUploader uploader) {
    this.uploader = uploader;
  }
}
