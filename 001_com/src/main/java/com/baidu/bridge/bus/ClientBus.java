/*
 * Client-side messaging hub, a lazily created singleton, that links the app to NetworkService
 * through Android Messenger IPC. bindService binds through ServiceConnectionImpl, which stores the
 * service's Messenger in serviceMessenger. sendData and disconnect send Messages to that
 * Messenger, each carrying replyMessenger so replies reach ClientMessageHandler. That handler
 * routes one reply code to handleResponse and copies the rest into dispatchMessage, which posts
 * each copy to every registered Handler. init binds the RemoteSessionClient that isLoggedIn and
 * isConnected query.
 */
package com.baidu.bridge.bus;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.ResponseDispatcher;
import com.baidu.bridge.protocol.SendFlag;
import com.baidu.bridge.remote.RemoteSession;
import com.baidu.bridge.remote.RemoteSessionClient;
import com.baidu.bridge.services.NetworkService;
import com.baidu.bridge.services.RemoteSessionService;
import com.baidu.bridge.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ClientBus {

	private static ClientBus instance;

	/** 用于接收异步返回消息的 */
	final Messenger replyMessenger = new Messenger(new ClientMessageHandler(this));

	private ServiceConnection serviceConnection;

	/**
	 * Null until ServiceConnectionImpl stores the connected service's Messenger, and set back to
	 * null when the service disconnects.
	 */
	Messenger serviceMessenger;
	private RemoteSessionClient sessionManager;
	private RemoteSession sessionState;
	
	/** 已注册的消息处理Handler */
	private List handlers = null;
	
	/**
	 * Like the reply handler, it binds to the Looper of the thread that first calls getInstance,
	 * so that call must come from a thread with a Looper or the Handler constructor throws; all
	 * dispatched messages run on that thread.
	 */
	private Handler mainHandler = new Handler();

	private ClientBus() {
		handlers = new ArrayList();
	}

	public static ClientBus getInstance() {
		synchronized (ClientBus.class) {
			if (instance == null) {
				instance = new ClientBus();
			}
		}
		return instance;
	}

	private ServiceConnection createServiceConnection() {
		serviceConnection = new ServiceConnectionImpl(this);
		return serviceConnection;
	}

	public void init(Context context) {
		if (sessionManager == null) {
			sessionManager = new RemoteSessionClient(context);
		}
		sessionManager.bind();
	}

	void registerHandler(Context context, Handler handler) {
		if (handler == null) {
			throw new IllegalArgumentException("Registered Handler should not be null !");
		}
		NetworkService.startNetworkService("ClientBus is registered a certain handler");
		RemoteSessionService.startRemoteSession("");
		// 做Activity及其子类的handdler注册时，要绑定到service上
		bindService(context);
		// A handler already in the list is not added again, so registering it twice still delivers
		// each message to it once.
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	void unregisterHandler(Handler handler) {
		handlers.remove(handler);
	}

	void dispatchMessage(Message message) {
		Logger.debug("ClientBus", message.toString());
		// These three codes skip the name lookup; none of them equals a ReservedCodes value.
		if(message.what != 196608 
				&& message.what != 196610
				&& message.what != 196611){
			Logger.debug("ClientBus", ResultCodeNames.getResultCodeName(message.what));
		}
		if(handlers == null || handlers.isEmpty())
			return;
		for (Object handler : handlers) {
			// Delivery is deferred to a later pass of the looper, and every registered handler
			// receives the same Message instance.
			mainHandler.post(new MessageDispatcher(this, (Handler) handler, message));
		}
	}

	void handleResponse(BaseResponse response) {
		ResponseDispatcher.getInstance().dispatch(response);
	}

	public void sendData(String data, SendFlag flag) {
		// Sent with code 3, the flag value in arg2 and the text under the key data; while
		// serviceMessenger is null the message is not sent and nothing is reported.
		Message message = Message.obtain(null, 3);
		try {
			message.replyTo = replyMessenger;
			message.arg2 = flag.getValue();
			Bundle bundle = new Bundle();
			bundle.putString("data", data);
			message.setData(bundle);
			if (serviceMessenger != null)
				serviceMessenger.send(message);
		} catch (RemoteException e) {
			Logger.error("ClientBus", e.toString());
		}
	}

	public void bindService(Context context) {
		// Only one binding is made at a time; serviceConnection is cleared only by disconnect, so
		// a call after that binds again.
		if (serviceConnection != null) {
			return;
		}
		Intent intent = new Intent(context, NetworkService.class);
		context.getApplicationContext().bindService(intent, createServiceConnection(), Context.BIND_AUTO_CREATE);
		Logger.trace("ClientBus", "客户端绑定service...");
	}

	// 判断当前是不是登录成功
	public boolean isLoggedIn() {
		try {
			sessionState = sessionManager.getSession();
			// False when there is no session or on any exception, including the
			// NullPointerException raised when this runs before init sets sessionManager.
			return sessionState != null ? sessionState.isBusy() : false;
		} catch (Exception e) {
			Logger.error("ClientBus", e.toString());
		}
		return false;
	}
	// 判断当前是否已经与服务器连接建立
	public boolean isConnected() {
		try {
			sessionState = sessionManager.getSession();
			return sessionState != null ? sessionState.isConnected() : false;
		} catch (Exception e) {
			Logger.error("ClientBus", e.toString());
		}
		return false;
	}

	public void disconnect(Context context) {
		Logger.trace("ClientBus", "客户端主动断开service...");
		if (serviceMessenger != null) {
			try {
				// Code 2 is sent while the client is still bound; a RemoteException here is
				// ignored and unbinding goes ahead.
				Message msg = Message.obtain(null, 2);
				msg.replyTo = replyMessenger;
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
		}
		try {
			if (sessionManager != null) {
				sessionManager.unbind();
			}
			context.unbindService(serviceConnection);
		} catch (IllegalArgumentException e) {
			Logger.error("ClientBus", e.toString());
		}
		serviceConnection = null;
	}
}
