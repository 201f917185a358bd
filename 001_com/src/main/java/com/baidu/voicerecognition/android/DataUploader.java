package com.baidu.voicerecognition.android;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * <p>通讯录数据上传。</p>
 * <p>此类可以提供上传通讯录的功能。只需调用上传接口即可完成上传，且异步的返回。</p>
 *         
 */
public class DataUploader implements NoProGuard {
  
  /**
   * 通讯录上传成功，此时 errNo 为 0。
   */
  public static final int SERVER_RESPONSE_SUCCEED = 0;

  /**
   * 通讯录因为服务器链接错误而中断上传
   */
  public static final int ERROR_NETWORK_CONNECT_ERROR = 1;
    
  /**
   * 通讯录因为上传后返回值无法识别而中断上传
   */
  public static final int ERROR_RESPONSE_PARSE_ERROR = 2;
  
  String serverUrl = Defaults.SERVER_URL;
  int productId = Defaults.PRODUCT_ID;
  private DataUploaderListener listener;
  /**
   * Decides what identifies the upload: false sends the access token, true sends the app package
   * name.
   */
  boolean productIdSet = false;
  
  private Context context;
  private UploadTask uploadTask;
  
  public DataUploader(Context context) {
    this.context = context;
  }
  
  /**
   * 取消上传数据，如果上传通讯录的过程因为网络的原因卡住了， 可以调用此方法来取消这次通讯录上传。
   * 
   * <p>
   * 取消并不会立即发生，因为listener可能在这之间完成识别，并发生onCompleted回调
   * </p>
   */
  public void cancelUpload() {
    if (uploadTask != null) {
      uploadTask.cancel();
      // Aborting makes the task's request fail; a task that sees its cancel flag skips the
      // listener.
      uploadTask = null;
    }
  }
  
    /**
     * 由授权服务提供 app key，secret key 成功获得调用语音云服务的 Token
     * 
     * @param apiKey
     * @param secretKey
     */
    public void setApiKey(String apiKey, String secretKey){
        TokenManager.getInstance(context).setApiKey(apiKey, secretKey);
    }

  /**
   * 设置监听者。
   * 
   * @param listener
   *            关于通讯录上传相关方法的监听者的实例。
   */
  public void setDataUploaderListener(DataUploaderListener listener) {
    this.listener = listener;
  }
  
  /**
   * <p>设置通讯录上传对应的识别场景。
   * 不调用时会使用默认值（{@value Defaults#PRODUCT_ID}）。</p>
   * 
   * @param productId
   *            识别场景 id。
   */
  public void setProductID(int productId) {
    this.productId = productId;
    // Once set this flag is never cleared, so every later upload sends the package name instead of
    // the token.
    this.productIdSet = true;
  }
  
  /**
   * 设置服务器上传地址。<br />
   * <br />
   * 可使用此方法更新URL。
   * 
   * @param serverUrl
   *            指定服务器地址用于上传通讯录。
   */
  public void setServerURL(String serverUrl) {
    this.serverUrl = serverUrl;
  }
  
  /**
   * 上传通讯录的内容。
   * 
   * @param book
   *            通讯录获取的内容，结果通过回调方法返回。
   */
  @SuppressLint("NewApi")
  public void uploadContactsData(byte[] book) {
    // cancel last upload task
    cancelUpload();  
    // The task fixes the URL and listener now; productId and productIdSet are read later on the
    // task's own thread.
    uploadTask = new UploadTask(this, this.context, book, listener);
    uploadTask.start();
    
  }
}
