/*
 * Queues outgoing Android Messages, delivers them to registered client Messengers and tracks the
 * session's login state. Producers call sendMessage or dispatchProtocolMessage. Each message is
 * wrapped in a CachedMessage, added to a concurrent queue, and a FlushCacheTask is posted to
 * NetworkService.handler. flushMessageCache then sends the head of the queue to every messenger,
 * in order. If no messenger takes a message, it stays at the head, a RetryFlushTask is scheduled 2
 * seconds later and the client service is started. Messengers are added and removed by IpcHandler
 * through the binder that createBinder returns.
 */
package com.baidu.bridge.bus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.bridge.entity.BridgeSession;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.KeepAliveManager;
import com.baidu.bridge.net.Tunnel;
import com.baidu.bridge.services.MessageReceiverService;
import com.baidu.bridge.services.NetworkService;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.ConfigWriter;
import com.baidu.bridge.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息队列
 */
public class RemoteBus {
	private static final String LOG_TAG = "RemoteBus";
	/**
	 * Client Messengers registered through IpcHandler; a duplicate is skipped on add, and a
	 * messenger whose send throws RemoteException is dropped in sendToClients.
	 */
	private ArrayList messengers = new ArrayList();
	public BridgeSession session = new BridgeSession();
	private String userId = "";
	private static RemoteBus instance;

	static {
		//detect looper
		if(Looper.myLooper() == null){
			// Gives the thread that loads this class a Looper, which the no-argument Handler field
			// initialiser needs when the instance is built on that thread.
			Looper.prepare();
		}
	}

	private RemoteBus(){

	}

	/**
	 * Lazily creates the single instance under the class lock; every call takes the lock.
	 */
	public static RemoteBus getInstance() {
		synchronized (RemoteBus.class) {
			if(instance == null){
				instance = new RemoteBus();
			}
			return instance;
		}
	}

	private Handler handler = new Handler();
	
	/**
	 * FIFO of CachedMessage entries waiting for delivery; an entry leaves only after it is sent to
	 * clients or dropped as expired.
	 */
	private ConcurrentLinkedQueue messageCache = new ConcurrentLinkedQueue();

	/**
	 * Source of sequenceId values; the first enqueued message gets 1.
	 */
	private AtomicInteger sequence = new AtomicInteger();

	private Context context;

	/**
	 * Reacts to server responses after they are queued for clients. login/kickout marks the
	 * session logged out. user/login_ready marks it logged in, clears the logging-in flag, sends
	 * an immediate heartbeat and restarts the keep-alive timer.
	 */
	private void handleResponse(BaseResponse base) {
		if ("login".equals(base.superCommand) && 
				"kickout".equals(base.command)) {
			getInstance().logout("kick out");
		}
		
		if ("user".equals(base.superCommand) &&
				"login_ready".equals(base.command)) {
			setUserLogin();
			getInstance().setLogining(false);
			//连接上后发心跳，不用等几秒?
			Tunnel.getInstance().heartbeat();
			//重新建立连接后，再次开启心跳定时器
			KeepAliveManager.getInstance().start();
		}
	}

	/**
	 * send messages to ipc service
     */
	final void flushMessageCache() {
		// Set when a send fails, so the client service is started once after the loop instead of
		// once per message.
		boolean needRetry = false;
		Logger.debug(LOG_TAG, "ipc msg cache size = [#" + messageCache.size() + "#]");

		while (!messageCache.isEmpty()){
			// Peeks rather than polls, so a message that cannot be delivered stays at the head and
			// keeps its place for the retry.
			CachedMessage m = (CachedMessage) messageCache.peek();

			if(m == null) continue;

			Message msg = m.getMessage();
			// 300000 ms; for example, a non-sticky message queued 301000 ms ago is removed without
			// being sent, while a sticky one is still sent.
			long guessExpires =  5 * 60 * 1000L;
			long diff = System.currentTimeMillis() - m.timestamp;
			Logger.debug(LOG_TAG, "cache sending loop: msg = [# " + msg.hashCode() + " #]");

			//guess it is expires after 5 minutes
			boolean timeout = diff > guessExpires;
			if(timeout && !m.sticky){
				//discard timeout messages
				Logger.warn(LOG_TAG, "msg = [# " + msg.hashCode() + " #] is expired...ignored");
				messageCache.remove(m);
				continue;
			}

			boolean hasSend = sendToClients(msg);
			// On failure the loop stops at this message, so later messages wait behind it until
			// the retry 2000 ms later.
			if(!hasSend){
				//retry later, UI will be started
				scheduleRetry(msg, 2000);
				needRetry = true;
				break;
			}else{
				messageCache.remove(m);
				Logger.debug(LOG_TAG, "su: send msg[" + m.sequenceId + "] hashcode=" + msg.hashCode());
			}
		}

		if(needRetry) {
            // Whether the service is running only feeds the log text; startClientService is called
            // either way.
            boolean isRunning = AppUtils2.isServiceRunning(MessageReceiverService.class.getName());
            MessageReceiverService.startClientService(context, "restart UI process service by remoteBus, UI running = " + isRunning);
		}
	}

	/**
	 * Posts a RetryFlushTask on NetworkService.handler after ms milliseconds; msg is used only for
	 * logging.
	 */
	void scheduleRetry(Message msg, int ms) {
        Logger.info(LOG_TAG, "no client is alive, use broadcast to revoke ,msg=" + msg.hashCode());
		NetworkService.handler.postDelayed(new RetryFlushTask(this), ms);
	}
	
	public void sendWhat(int what){
		sendMessage(what, 0, 0,  null, null);
	}

	public void sendWhatArg(int what, int arg1){
		sendMessage(what, arg1, 0, null, null );
	}

	/**
	 * Builds a pooled Message from the fields and queues it; nothing is sent on the calling
	 * thread.
	 */
	public void sendMessage(int what, int arg1, int arg2, Object obj, Bundle args) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		msg.setData(args);
		
		enqueueMessage(msg);
	}

	public void setContext(Context context){
		this.context = context;
	}

	/**
	 * Synchronized, so sequence numbers follow queue order. Each call posts its own
	 * FlushCacheTask, and a flush that finds the queue already drained sends nothing.
	 */
	public synchronized void enqueueMessage(Message msg){
		if(msg.what == 196610){
			String status = "Tunnel status -->[" + TunnelStateNames.getTunnelStateName(msg.arg1) + "]";
		} else if(msg.what == 196608){
			String status = "App status -->[" + NetworkStateNames.getNetworkStateName(msg.arg1) + "]";
        }

		CachedMessage cached = new CachedMessage();
		cached.message = msg;
		cached.timestamp = System.currentTimeMillis();
		// Only messages whose what is 196610 or 196608 are non-sticky, so only they can expire in
		// flushMessageCache.
		cached.sticky = msg.what != 196610 && msg.what != 196608;
		cached.sequenceId = sequence.incrementAndGet();

		//IMPORTANT:
		//cache the message, and send them to service
		messageCache.add(cached);
		NetworkService.handler.post(new FlushCacheTask(this));
	}

	public void registerMessenger(Messenger messenger){
		// Uses Messenger.equals, so a second registration for the same target is ignored.
		if(!messengers.contains(messenger)){
			messengers.add(messenger);
		}
	}

	/**
	 * an entrance to dispatch events to ipc ui receiver
	 * @param message protocol data entry
     */
	public void dispatchProtocolMessage(final com.baidu.bridge.protocol.Message message){
		// A null message, or one without a body, is ignored. Otherwise the parsed response is
		// queued for clients as what 196611 under the key data, and only then does handleResponse
		// update local state.
		if(message != null){
			if(message.body == null) return;

			BaseResponse baseResponse = BaseResponse.parse(message.body);
			Message msg = Message.obtain();
			msg.what = 196611;

			Logger.info(LOG_TAG, "Translate to" + baseResponse.toString());
			msg.getData().putParcelable("data", baseResponse);

			enqueueMessage(msg);
			handleResponse(baseResponse);
		}
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Session flags are read and written under the instance lock.
	 */
	public synchronized void setLogining(boolean logining) {
		session.isLogining = logining;
	}


	public String getUserId(){
		if(TextUtils.isEmpty(userId)){
			// Falls back to the stored user id when none has been set, and caches it in the field.
			userId = ConfigWriter.getInstance().getUserId();
		}
		return userId;
	}

	public void unregisterMessenger(Messenger messenger) {
		messengers.remove(messenger);
	}

	/**
	 * 将会话标记为未登录
	 */
	public synchronized void logout(String reason) {
        Logger.info(LOG_TAG, "remote session login = false : " + reason);
        session.isUserLogin = false;
	}

	public synchronized void setNetConnectError(boolean isNetConnectError) {
		this.session.isNetConnectError = isNetConnectError;
	}

	/**
	 * send to ui receivers
	 * @param msg the message entry
	 * @return  false if any messenger failed to receive it
     */
	boolean sendToClients(Message msg) {
		// no client registered yet: keep the message for a client that binds later
		boolean flushed = !messengers.isEmpty();

		int nums = messengers.size();
		if(Logger.debugEnabled){
			boolean running = AppUtils2.isServiceRunning(MessageReceiverService.class.getName());
			Logger.debug(LOG_TAG, "post by messenger, UI living = " + running + " size = " + nums);
		}else{
			Logger.debug(LOG_TAG, "post by messenger, UI messenger size = " + nums);
		}

		// Iterates from the end, so removing a failed messenger at index i does not shift the
		// entries still to be visited; each live messenger gets the same Message.
		for(int i = messengers.size() - 1; i >= 0; i--){
			Messenger messenger;
			try {
				messenger = (Messenger) messengers.get(i);
				if(messenger != null){
					Logger.debug(LOG_TAG, "messenger.send()~~~~~~" + msg.hashCode());
					//socketTunnel dispatching message to UI process service
					messenger.send(msg);
				}
			} catch (RemoteException e) {
				Logger.error(LOG_TAG, e.toString());
				// A RemoteException drops that messenger and makes the call report failure, so the
				// cached message is retried, and clients already reached in this loop get it again
				// on the retry.
				messengers.remove(i);
				flushed = false;
			}
		}

		return flushed;
	}

	private Messenger serviceMessenger = new Messenger(new IpcHandler());

	/**
	 * Creates a new Messenger over a fresh IpcHandler on each call, replaces the stored one and
	 * returns its binder, through which clients send what 1, 2 and 3 requests.
	 */
	public IBinder createBinder() {
		Messenger serviceMessenger = new Messenger(new IpcHandler());
		this.serviceMessenger = serviceMessenger;

		return serviceMessenger.getBinder();
	}

	public synchronized void setUserLogin() {
		this.session.isUserLogin = true;
	}
	
	public synchronized boolean isUserLogin(){
		return this.session.isUserLogin;
	}

	public synchronized boolean isLogining() {
		return session.isLogining;
	}

	public synchronized boolean isNetConnectError() {
		return session.isNetConnectError;
	}
}
