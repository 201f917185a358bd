/*
 * Resends chat messages left unsent from an earlier session. A text message goes as a single
 * request, and an image goes through a multi-step upload. initData checks a stored pick time
 * against a keep window to decide whether to look for such messages, then schedules resend for
 * each one, and resend routes on the message's display type. The image path chains four
 * asynchronous requests: get an upload URL, put the JPEG bytes, send-file, then the commute
 * request. Each request starts from the previous one's success callback, so the order is fixed.
 * Each outcome updates the ChatInformation in memory, posts a NotificationCenter item and writes
 * the status to DBManager, with 1 for success and 2 for failure.
 */
package com.baidu.rigel.bridgelogic;

import android.graphics.Bitmap;
import android.os.Handler;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.request.BridgeCommuteRequest;
import com.baidu.rigel.bridgeclient.request.BridgeSendFileRequest;
import com.baidu.rigel.bridgeclient.request.GetUploadUrlRequest;
import com.baidu.rigel.bridgeclient.request.PutImageRequest;
import com.baidu.rigel.db.DBManager;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.domain.ChatInformation;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.notification.NotificationCenter;
import com.baidu.rigel.notification.NotificationItem;
import com.baidu.rigel.queue.BridgeQueue;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.BitmapUtils;
import com.baidu.rigel.util.DimensionUtil;
import com.baidu.rigel.util.PreferencesUtil;
import com.baidu.rigel.util.StatHelper;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.IResponseListener;
import com.baidu.rigel.volley.http.IResponseProgressListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.PriorityBlockingQueue;

public class AutoResendLogic {

	private static final String TAG = "AutoResendLogic";
	private PriorityBlockingQueue<AbstractRequester> mRequests = new PriorityBlockingQueue<AbstractRequester>();

	public void initData(final BRSession session) {
		final String siteId = session.site.getSiteId();
		final long lastPick = PreferencesUtil.getLong(siteId + "last_pick", 0);
		int keepTime = PreferencesUtil.getInt("keep_time", 5 * 60);
		AppLog.info(TAG, "initData :" + lastPick + " " + keepTime);
		// Messages are looked up only if the last pick is recent. For example, keepTime defaults
		// to 300 s, giving a 300000 ms window. A site with no stored last_pick reads 0, so the
		// difference is the whole current epoch time and nothing is queried.
		if (System.currentTimeMillis() - lastPick < (keepTime * 1000)) {
			final ArrayList<ChatInformation> chats = DBManager.getInstance()
					.queryResendMsgs(siteId, keepTime * 1000, session.visitor);
			AppLog.info(TAG, "initData :" + chats);
			// new Handler() binds to the calling thread's Looper, so initData needs a thread that
			// has one, and each resend then runs on that thread. Every message gets the same 600
			// ms delay, so they all fire together in query order rather than spaced apart.
			Handler handler = new Handler();
			for (final ChatInformation chat : chats) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						resend(chat, session);
					}
				}, 600);
			}
		}
	}

	/**
	 * Type 3 goes down the image upload chain and type 2 is sent as one BridgeCommuteRequest
	 * through the BridgeQueue. Other types and a null chat are ignored.
	 */
	public void resend(final ChatInformation chat, final BRSession session) {
		if (chat != null) {
			if (chat.getDisplayMsgType() == 3) {
				AppLog.debug(TAG, "resend image:" + chat);
				resendImage(chat, session);
			} else if (chat.getDisplayMsgType() == 2) {
				AppLog.debug(TAG, "resend chat:" + chat);
				BridgeCommuteRequest request = new BridgeCommuteRequest(chat,
						session);
				request.setResponseListener(new IResponseListener() {
					@Override
					public void onRequestComplete(BaseResponse response) {
						// Both outcomes post type 202 and write the status to the row at
						// chat.getMsgDbId().
						if (response != null && response.isSuccess()) {
							chat.status = 1;
						} else {
							chat.status = 2;
						}
						postNotification(202, chat);
						DBManager.getInstance().updateSendStatus(
								chat.getMsgDbId(), chat.status);
					}
				});
				BridgeQueue.newBridgeQueue().add(request);
			}
		}
	}

	private void resendImage(final ChatInformation chat, final BRSession session) {
		chat.setStatus(0);
		ChatInformation.ImageItem item = chat.getImageItem();
		Bitmap photo = ImageLoader.getInstance().loadImage(item.url);
		int maxImgwidth = DimensionUtil.dip2px(160,
				ChatConfig.getInstance().getContext());
		int minImgwidth = DimensionUtil.dip2px(160,
				ChatConfig.getInstance().getContext());
		int marginImgwidth = DimensionUtil.dip2px(
				108, ChatConfig.getInstance()
						.getContext());
		// The on-screen rect is computed from whatever loadImage returned, before the null check
		// below.
		item.rect = BitmapUtils.actualRect(minImgwidth, maxImgwidth,
				marginImgwidth, photo);
		if (photo != null) {
			// session.seq is bumped here and again after the send-file step, so each fully sent
			// image advances it by two.
			session.seq++;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is compressed to in-memory JPEG at quality 75, and it is recycled only
			// after its bytes are copied out.
			photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			final byte[] data = baos.toByteArray();
			try { // 关闭流
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			photo.recycle();

			GetUploadUrlRequest request = new GetUploadUrlRequest(session);
			// The name is taken from the URL request before that request runs. It is reused by the
			// send-file and commute steps and embedded in the display text.
			final String bcsName = request.getBcsName();

			DBManager.getInstance().updateSendStatus(chat.getMsgDbId(),
					chat.status);

			chat.setDisplayMsg("[bcsname:\"" + bcsName + "\"]");
			request.setResponseListener(new IResponseListener() {
				@Override
				public void onRequestComplete(BaseResponse response) {
					if (response != null && response.isSuccess()) {
						// Progress starts at a random 0..10 once an upload URL is known.
						updateProgress(chat, 0, 11);
						postNotification(201, chat);
						GetUploadUrlRequest.GetUploadResponse res = (GetUploadUrlRequest.GetUploadResponse) response;
						String url = res.getUrl();
						String token = res.getToken();
						uploadImgData(session, chat, data, bcsName, url, token);
					} else {
						notifyImgUploadError(chat);
					}
				}
			});
			BridgeQueue.newBridgeQueue().add(request);
		} else {
			// An image that can't be loaded from item.url is reported as a failed upload.
			notifyImgUploadError(chat);
		}
	}

	private void uploadImgData(final BRSession session,
			final ChatInformation chat, final byte[] data,
			final String bcsName, final String url, final String token) {
		PutImageRequest req = new PutImageRequest(data, token, url);
		req.setProgressListener(new IResponseProgressListener() {
			@Override
			public void onProgress(int process) {
				// the upload itself fills up to 90% of the progress bar
				int precent = (int) (process * 0.9);
				// Values of 11 or less are skipped, so the bar does not fall back into the 0..10
				// set after the URL step. For example, process 10 gives 9 and is ignored, while
				// process 100 gives 90.
				if (precent > 11) {
					ChatInformation.ImageItem item = chat.getImageItem();
					item.progress = precent;
					postNotification(201, chat);
				}
			}
		});
		req.startRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response != null && response.isSuccess()) {
					// After the put, progress moves to 92..96, and the MD5 from the put response
					// is carried to the final commute request.
					updateProgress(chat, 92, 5);
					postNotification(201,
							chat);
					String md5 = response.getContentMd5();
					requestUploadSuccess(session, chat, bcsName, token, md5);
				} else {
					notifyImgUploadError(chat);
					StatHelper.getStatHelper().picSendFail();
				}
			}
		});
	}
	
	private void requestUploadSuccess(final BRSession session, final ChatInformation chat,
			final String bcsName, final String token, final String md5) {
		BridgeSendFileRequest sendRequest = new BridgeSendFileRequest(
				bcsName, session, token);
		sendRequest
				.startRequest(new IResponseListener() {
					@Override
					public void onRequestComplete(
							BaseResponse response) {
						if (response != null
								&& response.isSuccess()) {
							session.seq++;
							// Progress moves to 96..99 here; only the final commute success sets
							// 100 and status 1.
							updateProgress(chat, 96, 4);
							postNotification(201, chat);
							BridgeCommuteRequest commuteRequest = new BridgeCommuteRequest(
									chat, session, bcsName, token, md5);
							commuteRequest.startRequest(new IResponseListener() {
										@Override
										public void onRequestComplete(
												BaseResponse response) {
											if (response != null
													&& response.isSuccess()) {
												int msgDbId = (int) chat
														.getMsgDbId();
												StatHelper
														.getStatHelper()
														.picSendEnd(
																msgDbId);
												chat.getImageItem().progress = 100;
												chat.status = 1;
												postNotification(201, chat);
												DBManager
														.getInstance()
														.updateSendStatus(
																chat.getMsgDbId(),
																chat.status);
											} else {
												notifyImgUploadError(chat);
												StatHelper
														.getStatHelper()
														.picSendFail();
											}
										}
									});
						} else {
							notifyImgUploadError(chat);
							StatHelper.getStatHelper()
									.picSendFail();
						}
					}
				});
	}

	/**
	 * Sets progress to start plus a random value in [0, max), so max must be positive. For
	 * example, start 96 with max 4 yields 96 to 99.
	 */
	private int updateProgress(ChatInformation chat, int start, int max) {
		Random r = new Random();
		int tempFakeProgress = r.nextInt(max);
		ChatInformation.ImageItem item = chat.getImageItem();
		item.progress = start + tempFakeProgress;
		return tempFakeProgress;
	}

	private void postNotification(int type, ChatInformation info) {
		NotificationItem item = new NotificationItem(type, info);
		NotificationCenter.defaultCenter().postNotification(item);
	}

	/**
	 * Every image step shares this failure path: status 2 is shown through a type 201 notification
	 * and then stored.
	 */
	private void notifyImgUploadError(ChatInformation chat) {
		chat.status = 2;
		postNotification(201, chat);
		DBManager.getInstance().updateSendStatus(chat.getMsgDbId(), chat.status);
	}
}
