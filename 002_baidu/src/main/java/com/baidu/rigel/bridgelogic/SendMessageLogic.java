/*
 * Sends new text, voice and image messages from the chat screen and resends failed ones, keeping
 * the list adapter, the database row and NotificationCenter in step. Each new send creates a
 * ChatInformation with status 0, stores it with DBManager to get a row id and shows it through the
 * adapter. It then starts asynchronous requests whose callbacks set status 1 or 2 and write it
 * back to that row. Voice goes through uploadVoice, which reads the recording from the image disk
 * cache, puts it to an upload URL and only then sends the message. Images go through a get-URL,
 * put, send-file, commute chain that reports progress as type 201 notifications, while text
 * reports type 202. The single shared instance keeps no per-message state; all of it lives in the
 * session and chat objects.
 */
package com.baidu.rigel.bridgelogic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.baidu.rigel.adapter.ChatListViewAdapter;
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
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.BitmapUtils;
import com.baidu.rigel.util.DimensionUtil;
import com.baidu.rigel.util.StatHelper;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.IResponseListener;
import com.baidu.rigel.volley.http.IResponseProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Random;

public class SendMessageLogic {

	private static final String TAG = "SendMessageLogic";
	private static SendMessageLogic instance = null;

	public static SendMessageLogic getInstance() {
		// The instance is created lazily under the class lock, so concurrent first calls still
		// share one object.
		synchronized (SendMessageLogic.class) {
			if (instance == null) {
				instance = new SendMessageLogic();
			}
		}
		return instance;
	}

	public void sendMessage(String chatContent, BRSession session,
			final ChatListViewAdapter adapter) {
		long createTime = System.currentTimeMillis();
		final ChatInformation chat = ChatInformation.createChat(chatContent,
				createTime, 2, session);
		chat.setStatus(0);
		chat.setSiteId(session.site.getSiteId());
		chat.setDisplayMsg(chatContent);
		AppLog.info(TAG, "sendMessage " + chatContent + " " + chat);
		// The chat is shown before it is stored, so the adapter briefly holds it without a row id.
		adapter.addListResult(chat);
		int msgDBId = DBManager.getInstance().add(chat, session);
		// The row id must be on the chat before the request starts, because the callback writes
		// the status back through chat.getMsgDbId(). The same id pairs txtSendBegin with
		// txtSendEnd.
		chat.setMsgDbId(msgDBId);
		final long msgDBId1 = msgDBId;
		final BridgeCommuteRequest request = new BridgeCommuteRequest(chat,
				session);
		StatHelper.getStatHelper().txtSendBegin((int) msgDBId1);
		request.startRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response != null && response.isSuccess()) {
					StatHelper.getStatHelper().txtSendEnd((int) msgDBId1);
					chat.status = 1;
					AppLog.info(TAG,
							"Marlow SENTSTATUS_SUCCESS " + chat.toString());
				} else {
					chat.status = 2;
					StatHelper.getStatHelper().txtSendFail();
				}
				// Type 202 is posted for both outcomes so listeners refresh the text message
				// either way.
				postNotification(202, chat);
				DBManager.getInstance().updateSendStatus(chat.getMsgDbId(),
						chat.status);
			}
		}, "ChatActivity");
	}

	public void sendVoice(String voiceStr, String bcsname, final int voiceLength,
			final BRSession session, final ChatListViewAdapter adapter) {
		long createTime = System.currentTimeMillis();
		final ChatInformation chat = ChatInformation.createChat("", createTime,
				16, session);
		chat.setStatus(0);
		chat.setSiteId(session.site.getSiteId());
		ChatInformation.VoiceItem item = new ChatInformation.VoiceItem();
		item.voiceDuration = voiceLength;
		item.content = voiceStr;
		item.bcsname = bcsname;
		item.voiceUnplayed = 1;
		chat.setVoiceItem(item);
		adapter.addListResult(chat);
		int msgDBId = DBManager.getInstance().add(chat, session);
		chat.setMsgDbId(msgDBId);
		final long msgDBId1 = msgDBId;
		final BridgeCommuteRequest request = new BridgeCommuteRequest(chat,
				session, voiceStr, bcsname, voiceLength);
		// Voice results update the adapter directly instead of posting a notification, and the
		// status is stored through the captured row id rather than the chat.
		uploadVoice(session, bcsname, request, new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				int sendStatus;
				if (response != null && response.isSuccess()) {
					sendStatus = 1;
					chat.setStatus(sendStatus);
					adapter.notifyDataSetChanged();
				} else {
					StatHelper.getStatHelper().voiceSendFail();
					sendStatus = 2;
					chat.setStatus(sendStatus);
					adapter.notifyDataSetChanged();
				}
				DBManager.getInstance().updateSendStatus(msgDBId1, sendStatus);
			}
		});

	}

	/**
	 * Resends with the voice content, bcsname and duration already on the chat, under the row id
	 * the caller passes in. Status is not reset to 0 before the new attempt.
	 */
	public void resendVoice(final ChatInformation chat, BRSession session,
			final ChatListViewAdapter adapter, long msgDBId) {
		final long msgDBId1 = msgDBId;
		ChatInformation.VoiceItem item = chat.getVoiceItem();
		final BridgeCommuteRequest request = new BridgeCommuteRequest(chat,
				session, item.content, item.bcsname, item.voiceDuration);
		uploadVoice(session, item.bcsname, request, new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				int sendStatus;
				if (response != null && response.isSuccess()) {
					sendStatus = 1;
					chat.setStatus(sendStatus);
					adapter.notifyDataSetChanged();
				} else {
					StatHelper.getStatHelper().voiceSendFail();
					sendStatus = 2;
					chat.setStatus(sendStatus);
					adapter.notifyDataSetChanged();
				}
				DBManager.getInstance().updateSendStatus(msgDBId1, sendStatus);
			}
		});
	}

	/** Puts the recording saved under its bcsname to the web host, then sends the voice message. */
	private void uploadVoice(BRSession session, String bcsname,
			final BridgeCommuteRequest request, final IResponseListener listener) {
		final byte[] data;
		try {
			// The whole cached file is read into memory. Any failure here, including no cache
			// entry for bcsname, reaches the listener as a null response, which both voice
			// listeners treat as failure.
			File file = ImageLoader.getInstance().getDiskCache().get(bcsname);
			data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
		} catch (Exception e) { // no recording kept under this name
			listener.onRequestComplete(null);
			return;
		}
		GetUploadUrlRequest urlRequest = new GetUploadUrlRequest(session);
		// The upload URL is requested under the recording's own bcsname, the same name the message
		// request carries.
		urlRequest.setBcsName(bcsname);
		urlRequest.startRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response != null && response.isSuccess()) {
					GetUploadUrlRequest.GetUploadResponse res = (GetUploadUrlRequest.GetUploadResponse) response;
					new PutImageRequest(data, res.getToken(), res.getUrl()).startRequest(new IResponseListener() {
						@Override
						public void onRequestComplete(BaseResponse response) {
							if (response != null && response.isSuccess()) {
								// The voice message request is sent only after the put succeeds,
								// and its response goes straight to the caller's listener. A
								// failed URL or put step passes its own response on instead.
								request.startRequest(listener);
							} else {
								listener.onRequestComplete(response);
							}
						}
					}, "ChatActivity");
				} else {
					listener.onRequestComplete(response);
				}
			}
		}, "ChatActivity");
	}

	public void resend(final ChatInformation chat, final BRSession session,
			final ChatListViewAdapter adapter) {
		if (chat != null) {
			// A stored chat (row id above 0) gets its time set to now before the attempt. Type 3
			// then takes the image path and type 2 the text path, and any other type does nothing
			// further.
			if (chat.getMsgDbId() > 0) {
				DBManager.getInstance().updateTime(chat.getMsgDbId() + "",
						System.currentTimeMillis());
			}
			if (chat.getDisplayMsgType() == 3) {
				AppLog.debug(TAG, "resend image");
				resendImage(chat, session, adapter);
			} else if (chat.getDisplayMsgType() == 2) {
				final BridgeCommuteRequest request = new BridgeCommuteRequest(
						chat, session);
				request.startRequest(new IResponseListener() {
					@Override
					public void onRequestComplete(BaseResponse response) {
						if (response != null && response.isSuccess()) {
							chat.status = 1;
						} else {
							chat.status = 2;
						}
						postNotification(202,
								chat);
						DBManager.getInstance().updateSendStatus(
								chat.getMsgDbId(), chat.status);
					}
				}, "ChatActivity");
			}
		}
	}

	private void resendImage(final ChatInformation chat,
			final BRSession session, final ChatListViewAdapter adapter) {
		chat.setStatus(0);
		ChatInformation.ImageItem item = chat.getImageItem();
		item.progress = 0;
		Bitmap photo = ImageLoader.getInstance().loadImage(item.url);
		// If the image at item.url can't be loaded, the method returns with status 0 and progress
		// 0 set only in memory; nothing is posted or stored.
		if (photo != null) {
			session.seq++;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			final byte[] data = baos.toByteArray();
			try { // 关闭流
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			photo.recycle();
			GetUploadUrlRequest request = new GetUploadUrlRequest(session);
			final String bcsName = request.getBcsName();
			// The creation time is reset to now, and status 0 is stored before the URL request
			// starts.
			chat.setMsgCtime(System.currentTimeMillis());
			DBManager.getInstance().updateSendStatus(chat.getMsgDbId(),
					chat.status);
			chat.setDisplayMsg("[bcsname:\"" + bcsName + "\"]");
			request.startRequest(new IResponseListener() {
				@Override
				public void onRequestComplete(BaseResponse response) {
					if (response != null && response.isSuccess()) {
						updateProgress(chat, 0, 11);
						GetUploadUrlRequest.GetUploadResponse res = (GetUploadUrlRequest.GetUploadResponse) response;
						String url = res.getUrl();
						String token = res.getToken();
						uploadImgData(session, chat, data, bcsName, url, token);
					} else {
						notifyImgUploadError(chat);
					}
				}
			}, "ChatActivity");
		}
	}

	/**
	 * Estimates the bitmap's size in KB as width × height × 4 / 1024 and picks a sample size.
	 * Under 200 gives 1, under 800 gives 2, under 1000 gives 3, under 1600 gives 4, up to 3200
	 * gives 8, and above that gives 16. A null bitmap gives 1. For example, 640×480 gives 1228800
	 * / 1024 = 1200 KB, so the result is 4.
	 */
	public static int computeScale(Bitmap bitmap, BitmapFactory.Options opts) {
		int scale = 1;
		if (bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 200) {
			scale = 1;
		} else if (bitmap != null
				&& bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 800) {
			scale = 2;
		} else if (bitmap != null
				&& bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 1000) {
			scale = 3;
		} else if (bitmap != null
				&& bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 1600) {
			scale = 4;
		} else if (bitmap != null
				&& bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 <= 3200) {
			scale = 8;
		} else if (bitmap != null
				&& bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 > 3200) {
			scale = 16;
		}
		return scale;
	}

	public void sendImage(Bitmap bitmap, String path, final BRSession session,
			ChatListViewAdapter adpater) {
		long createTime = System.currentTimeMillis();
		final ChatInformation chat = ChatInformation.createChat("", createTime,
				3, session);
		chat.setSiteId(session.site.getSiteId());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The sample size is only recorded on the chat; the bitmap itself is compressed and sent
		// as given.
		opts.inSampleSize = computeScale(bitmap, opts);
		chat.scale = opts.inSampleSize;

		// seq is bumped once before the upload and again after send-file succeeds.
		session.seq++;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// New images are compressed at JPEG quality 100, whereas resends use 75.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		final byte[] data = baos.toByteArray();
		try { // 关闭流
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bitmap.recycle();
		chat.setStatus(0);
		GetUploadUrlRequest request = new GetUploadUrlRequest(session);
		// The name is taken before the request runs and is kept for the display text, the image
		// item and the later upload steps.
		final String bcsName = request.getBcsName();
		chat.setDisplayMsg("[bcsname:\"" + bcsName + "\"]");
		ChatInformation.ImageItem item = new ChatInformation.ImageItem();
		item.url = path;
		item.bscName = bcsName;
		item.srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		int maxImgwidth = DimensionUtil.dip2px(160,
				ChatConfig.getInstance().getContext());
		int minImgwidth = DimensionUtil.dip2px(160,
				ChatConfig.getInstance().getContext());
		int marginImgwidth = DimensionUtil.dip2px(
				108, ChatConfig.getInstance()
						.getContext());
		item.rect = BitmapUtils.actualRect(minImgwidth, maxImgwidth,
				marginImgwidth, bitmap);
		item.progress = 0;
		chat.setImageItem(item);
		chat.setSiteId(session.site.getSiteId());
		// The row is stored before the chat reaches the adapter and before picSendBegin, so both
		// see the real row id.
		int msgDbId = DBManager.getInstance().add(chat, session);
		chat.setMsgDbId(msgDbId);
		adpater.addListResult(chat);
		StatHelper.getStatHelper().picSendBegin(msgDbId);
		request.startRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response != null && response.isSuccess()) {
					// A random 0..10 marks the URL step as done before the byte upload reports its
					// own progress.
					updateProgress(chat, 0, 11);
					postNotification(201,
							chat);
					GetUploadUrlRequest.GetUploadResponse res = (GetUploadUrlRequest.GetUploadResponse) response;
					String url = res.getUrl();
					String token = res.getToken();
					uploadImgData(session, chat, data, bcsName, url, token);
				} else {
					notifyImgUploadError(chat);
				}
			}
		}, "ChatActivity");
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
				// Upload progress of 11 or less is not shown, because the URL step has already set
				// up to 10. For example, process 12 gives 10 and is skipped, while process 50
				// gives 45.
				if (precent > 11) {
					ChatInformation.ImageItem item = chat.getImageItem();
					item.progress = precent;
					AppLog.info("wtf", "uploadImgData updateProgress "
							+ precent);
					postNotification(201,
							chat);
				}
			}
		});
		req.startRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response != null && response.isSuccess()) {
					// A successful put moves progress to 92..96 and hands the response's content
					// MD5 to the send-file and commute steps.
					updateProgress(chat, 92, 5);
					postNotification(201,
							chat);
					String md5 = response.getContentMd5();
					requestUploadSuccess(session, chat, bcsName, token, md5);
				} else {
					AppLog.info("wtf",
							"uploadImgData notifyImgUploadError updateProgress ");
					notifyImgUploadError(chat);
					StatHelper.getStatHelper().picSendFail();
				}
			}
		}, "ChatActivity");
	}

	private void requestUploadSuccess(final BRSession session,
			final ChatInformation chat, final String bcsName,
			final String token, final String md5) {
		BridgeSendFileRequest sendRequest = new BridgeSendFileRequest(bcsName,
				session, token);
		sendRequest.startRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response != null && response.isSuccess()) {
					session.seq++;
					// This second seq bump precedes the commute request, and progress moves to
					// 96..99.
					updateProgress(chat, 96, 4);
					postNotification(201,
							chat);
					AppLog.info(TAG, "requestUploadSuccess chat " + chat.toString());
					BridgeCommuteRequest commuteRequest = new BridgeCommuteRequest(
							chat, session, bcsName, token, md5);
					commuteRequest.startRequest(new IResponseListener() {
						@Override
						public void onRequestComplete(BaseResponse response) {
							if (response != null && response.isSuccess()) {
								int msgDbId = (int) chat.getMsgDbId();
								StatHelper.getStatHelper().picSendEnd(msgDbId);
								// Only the final commute success sets progress to 100 and status
								// 1, and it ends the picSend stat for this row.
								chat.getImageItem().progress = 100;
								chat.status = 1;
								postNotification(
										201,
										chat);
								DBManager.getInstance().updateSendStatus(
										chat.getMsgDbId(), chat.status);
							} else {
								notifyImgUploadError(chat);
								StatHelper.getStatHelper().picSendFail();
							}
						}
					});
				} else {
					notifyImgUploadError(chat);
					StatHelper.getStatHelper().picSendFail();
				}
			}
		}, "ChatActivity");
	}

	/**
	 * Sets progress to start plus a random value in [0, max); max must be positive. For example,
	 * start 0 with max 11 yields 0 to 10.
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
	 * All image steps fail through here, and the failure is shown by a type 201 notification, not
	 * by the adapter.
	 */
	private void notifyImgUploadError(ChatInformation chat) {
		chat.status = 2;
		postNotification(201, chat);
		DBManager.getInstance()
				.updateSendStatus(chat.getMsgDbId(), chat.status);
	}
}
