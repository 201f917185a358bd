/*
 * Runs one contact-data upload on its own thread. run builds a multipart body from encrypted JSON
 * parameters plus the raw data, posts it to the owner's server URL and reports the outcome to the
 * listener. The owner's URL is read when the task is built, while the product id, its flag and the
 * token are read later inside run. cancel may be called from another thread; it aborts the HTTP
 * request so that sendRequest can report 3, and in that case run skips the listener.
 */
package com.baidu.voicerecognition.android;

import android.content.Context;

import com.baidu.android.common.net.ConnectManager;
import com.baidu.android.common.net.ProxyHttpClient;

import java.io.IOException;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class UploadTask extends Thread {
  
  private DataUploaderListener listener;
  final DataUploader owner;
  private byte[] data;
  private String response = "no response";
  private HttpPost request;
  private UploadResult result;
  private Context context;
  /**
   * Set by cancel on another thread. It is checked after a successful response or an IOException
   * to tell a cancel apart from a real failure.
   */
  private boolean cancelled;
  
  public UploadTask(DataUploader owner, Context context, byte[] book, DataUploaderListener listener) {
    super();
    this.owner = owner;
    this.context = context;
    this.data = book;
    this.request = new HttpPost(owner.serverUrl);
    this.listener = listener;
  }

  public void cancel() {
    cancelled = true;
    // Aborting makes a blocked client.execute fail with an IOException, which sendRequest maps to
    // 3 through the flag set just before.
    this.request.abort();
  }
  
  @Override
  public void run() {
    this.request.setEntity(buildRequestEntity());
    final int result = sendRequest();
    SpeechLogger.logD("http request task result: " + result);
    // 3: the task was cancelled
    if(result == 3) return;
    // call listener
    if(listener != null) {
      // Code 0 forwards the server's err_no, which may itself be nonzero. Codes 1 and 2, or an
      // HTTP status such as 404, are passed to the listener as the error number.
      switch(result) {
      case 0:
        SpeechLogger.logD("request success!");
        listener.onCompleted(owner, this.result.errNo);
        break;
      case 1:
      case 2:
      default:
        SpeechLogger.logE("request error!");
        listener.onCompleted(owner, result);
        break;
      }
    }
  }
  
    
  private UploadResult parseResponse(String json) throws JSONException {
    this.response = json;
    SpeechLogger.logD("get response: " + json);
    UploadResult j = new UploadResult(owner);
    JSONObject rootObject = new JSONObject(json);
    JSONObject resultObject = rootObject.getJSONObject("result");
    j.errNo = resultObject.getInt("err_no");
    return j;
  }
  
  private HttpEntity buildRequestEntity() {
    JSONObject paramsJson = new JSONObject();
    try {
      String pfm = AudioUtils.getPlatformInfo();
      pfm += AudioUtils.isSpecialDevice(this.context) ? "&1" : "&3";
      paramsJson.put("pfm", pfm);
      paramsJson.put("ver", "1.6.2.0-14389+");
      paramsJson.put("uid", IdProvider.getId(this.context));
      paramsJson.put("pdt", String.valueOf(owner.productId));
      // Without an explicit product id the access token is sent; after setProductID the app's
      // package name is sent instead.
      if (!owner.productIdSet) {
        paramsJson.put("tok", TokenManager.getInstance(this.context).getToken());
      } else {
        paramsJson.put("app", this.context.getPackageName());
      }
      paramsJson.put("glb", UUID.randomUUID().toString());
      paramsJson.put("idx", -1);
      paramsJson.put("fun", String.valueOf(268435456));
      paramsJson.put("rtn", "json");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String paramsString = paramsJson.toString();
    
    // keep the access token out of the log
    String loggedParams = paramsString;
    // Only the log copy has the token replaced with ***; the real paramsString is still what gets
    // encrypted and sent.
    if (paramsJson.has("tok")) {
      try {
        JSONObject maskedJson = new JSONObject(paramsString);
        maskedJson.put("tok", "***");
        loggedParams = maskedJson.toString();
      } catch (JSONException e) {
        loggedParams = "";
      }
    }
    SpeechLogger.logD("request params: " + loggedParams);
    
    byte[] param = Encryptor.encrypt(paramsString.getBytes());
    // Overwrites the first two bytes of the encrypted output, so Encryptor.encrypt must return at
    // least two bytes.
    param[0] = 'u';
    param[1] = '{';
    
    byte[] startBoundary = "\r\n----BD**VR++LIB\r\n".getBytes();
    byte[] endBoundary = "\r\n----BD**VR++LIB--\r\n".getBytes();
    
    // Capacity hint only. The start boundary is 19 bytes and the end boundary 21, so 100 bytes of
    // params and 500 of data give 38+100+500+21 = 659.
    final int dataSize = 
        startBoundary.length * 2 + 
        param.length + data.length +
        endBoundary.length;
    
    ByteArrayBuffer buffer = new ByteArrayBuffer(dataSize);
    
    // request params
    buffer.append(startBoundary, 0, startBoundary.length);
    if (param != null) {
      buffer.append(param, 0, param.length);
    }
    
    // start, size, data
    buffer.append(startBoundary, 0, startBoundary.length);
    buffer.append(data, 0, data.length);
    buffer.append(endBoundary, 0, endBoundary.length);
    
    ByteArrayEntity entity = new ByteArrayEntity(buffer.toByteArray());
    // Each delimiter in the body is two dashes plus this boundary, and the closing one adds two
    // more, as multipart framing expects.
    entity.setContentType("multipart/form-data; boundary=--BD**VR++LIB");
    return entity;
  }

  // returns 0 on success, 1 on connection error, 2 on parse error, 3 when cancelled,
  // or the HTTP status code when it is not 200
  @SuppressWarnings("deprecation")
  private int sendRequest() {
    boolean isCancelled = false;
    ProxyHttpClient client = new ProxyHttpClient(this.context, new ConnectManager(this.context));
    HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
    HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
    try {
      HttpResponse res = client.execute(request);
      final int code = res.getStatusLine().getStatusCode();
      if(code == HttpStatus.SC_OK) {
        HttpEntity entity = res.getEntity();
        String contentType = entity.getContentType().getValue();
        if(contentType.equals("text/json")) {
          this.result = parseResponse(EntityUtils.toString(entity, "utf-8"));
          if(this.result == null) {
            SpeechLogger.logE("get bad response: " + this.response);
            return 2;
          }
          // A cancel that lands after the response arrived still yields 3, so run skips the
          // listener.
          return cancelled ? 3 : 0;
        } else {
          SpeechLogger.logE("parse error, content-type: " + contentType);
          return 2;
        }
      } else {
        // Any non-200 status is returned as is and becomes the listener's error number.
        return code;
      }
      
    } catch (ClientProtocolException e) {
    } catch (IOException e) {
      // An abort from cancel surfaces here. Other network failures leave the flag false and fall
      // through to 1, as does a ClientProtocolException.
      isCancelled = cancelled;
    } catch (JSONException e) {
      SpeechLogger.logE("get bad response, expect json, get: " + this.response);
      return 2;
    } finally {
      client.close();
    }
    return isCancelled ? 3 : 1;
  }
}
