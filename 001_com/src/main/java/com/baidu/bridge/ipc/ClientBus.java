/*
 * Client-side end of a Messenger link to NetworkService. register starts the network and
 * remote-session services, binds once, and records Handlers that should receive events. On
 * connect, a register request carrying mDispatchMessenger lets the service reply to this process.
 * Outgoing text goes out through postPackMessage. Replies reach DispatchHandler, which either
 * passes a parsed BaseResponse (code 196611) to MessageAnalyze or copies the message and reposts
 * it to every registered Handler through tmpHandler.
 */
package com.baidu.bridge.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.baidu.bridge.aidl.RemoteSession;
import com.baidu.bridge.aidl.RemoteSessionAIDL;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.AutoReleasePowerLockManager;
import com.baidu.bridge.net.MessageAnalyze;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.protocol.ECtSendFlags;
import com.baidu.bridge.services.NetworkService;
import com.baidu.bridge.services.RemoteSessionService;
import com.baidu.bridge.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ClientBus {
	private static final String TAG = "ClientBus";
	private static ClientBus instance;
	
	/**
	 * Set as replyTo on every request, so all service replies arrive in DispatchHandler.
	 */
	private final Messenger mDispatchMessenger = new Messenger(new DispatchHandler());
	/**
	 * Non-null from the start of a bind until doUnbindService; doBindService checks it to avoid
	 * binding twice.
	 */
	private ServiceConnection mCurrentConnection;
	private RemoteSessionAIDL mRemoteSessionService;
	private List<Handler> mDispatchHandlerList = null;
	/**
	 * Service Messenger; null before onServiceConnected and after a disconnect, and
	 * postPackMessage drops its data while it is null.
	 */
	private Messenger mService;
	/**
	 * Built on the thread that first creates the singleton, so every registered Handler is invoked
	 * from that thread's looper.
	 */
	private Handler tmpHandler = new Handler();
	private RemoteSession mRemoteSession;
	
	private ClientBus(){
		mDispatchHandlerList = new ArrayList<Handler>();
	}
	
	public static ClientBus getInstance(){
		synchronized(ClientBus.class){
			if(instance == null){
				instance = new ClientBus();
			}
		}
		return instance;
	}
	
	/**
	 * Both services are restarted on each call, but the bind is skipped when a connection already
	 * exists, and a Handler already listed is not added again.
	 */
	void register(Context context, Handler target){
		if(target == null){
			throw new IllegalArgumentException("Registered Handler should not be null !");
		}
		//第一步通信通道的初始化
		NetworkService.startNetworkService("ClientBus is registered a certain handler");
		//第二步应用状态和隧道状态通信通道初始化
		RemoteSessionService.startNetworkService("");
		//第三步：绑定NetworkService
		doBindService(context);
		
		if(!mDispatchHandlerList.contains(target)){
			mDispatchHandlerList.add(target);
		}
	}
	
/**
 * Keeps one RemoteSessionAIDL and asks it to bind again on every call.
 */
public void doBindRemoteSession(Context context){
	//绑定RemoteSessionService
	if(mRemoteSessionService == null){
		mRemoteSessionService = new RemoteSessionAIDL(context);
	}
	mRemoteSessionService.bindToRemote();
}
	
	void remove(Handler target){
		mDispatchHandlerList.remove(target);
	}
	
	/**
	 * Codes 196608, 196610 and 196611 skip the name-lookup log. Each listed Handler gets the same
	 * Message through its own posted Runnable, so the deliveries run after this method returns.
	 */
	void dispatchMessage(final Message msg){
		LogUtil.v(TAG, msg.toString());
		
		//状态变化类消息不打印名称
		if ((msg.what != 196608) &&
				(msg.what != 196610) &&
				(msg.what != 196611)){
			LogUtil.v(TAG, BusData.UIEventCode.getName(msg.what));
		}
		
		if (mDispatchHandlerList != null && !mDispatchHandlerList.isEmpty()) {
			//在本地线程上逐个分发给已注册的Handler
			for(final Handler item :mDispatchHandlerList) {
				tmpHandler.post(new Runnable() {
					@Override
					public void run() {
						item.dispatchMessage(msg);
					}
				});
			}
		}
	}
	
	/**
	 * RemoteBus.IncomingHandler reads back exactly these fields: arg2 as the send flag and the
	 * string under DATA; a RemoteException is only logged.
	 */
	public void postPackMessage(String data, ECtSendFlags ctSendFlags){
		Message msg = Message.obtain(null,
				RemoteBus.MSG_MSG_DATA_FROM_CLIENT);
		try{
			msg.replyTo = mDispatchMessenger;
			msg.arg2 = ctSendFlags.getValue();
			Bundle bundle = new Bundle();
			bundle.putString(RemoteBus.DATA, data);
			msg.setData(bundle);
			//步骤二：通过mservice发送msg
			if(mService != null){
				mService.send(msg);
			}
		}catch(RemoteException e){
			LogUtil.e(TAG, e.toString());
		}
	}
	
	void dispatchPackMessage(BaseResponse msg){
		MessageAnalyze.getInstance().createMessage(msg);
	}
	
	public final class DispatchHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Requests a 10000 ms lock from AutoReleasePowerLockManager, keyed by this handler's
			// canonical class name, before handling the message.
			AutoReleasePowerLockManager.getInstance().accquire(getClass().getCanonicalName(), 
					10000L);
			try {
				// 196611 is the code RemoteBus.postPackMessage uses for parsed responses, and
				// receiving one marks the handshake done.
				if (msg.what == 196611) {
					NetManager.getInstance().setHandshakeOK(true);
					if (msg.getData() != null) {
						// The class loader must be set before getParcelable, or the Bundle cannot
						// rebuild BaseResponse.
						msg.getData().setClassLoader(BaseResponse.class.getClassLoader());
						BaseResponse baseRep = (BaseResponse) msg.getData().getParcelable(RemoteBus.DATA);
						dispatchPackMessage(baseRep);
					}
				}else {
					// The looper recycles msg once handleMessage returns, and delivery happens
					// later in posted Runnables, so a copy is dispatched instead.
					Message newMsg = Message.obtain();
					newMsg.copyFrom(msg);
					ClientBus.getInstance().dispatchMessage(newMsg);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "error handleMessage", e);
			}
		}
	}
	
	private ServiceConnection createBasicConnection(){
		mCurrentConnection = new ServiceConnection(){
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				mService = new Messenger(service);
				try{
					//每一次连接建立，都会发送注册请求
					Message msg = Message.obtain(null, RemoteBus.MSG_REGISTER_CLIENT);
					msg.replyTo = mDispatchMessenger;
					mService.send(msg);
					LogUtil.i(TAG, "IPC 服务绑定成功，获得通信接口");
				}
				catch(RemoteException e){
					LogUtil.e(TAG, "IPC 服务绑定失败");
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName className) {
				LogUtil.i(TAG, "IPC 服务失去连接,链接断开...");
				mService = null;
			}
		};
		
		return mCurrentConnection;
	}
	
	//与自身服务进行绑定
	public void doBindService(Context context){
		// A connection already exists, so a second bind would leave two bindings open.
		if (mCurrentConnection != null) {
			return;
		}
		context.getApplicationContext().bindService(new Intent(context, NetworkService.class),
				createBasicConnection(), Context.BIND_AUTO_CREATE);
		LogUtil.d(TAG, "客户端绑定service...");
	}
	
	public void doUnbindService(Context context){
		LogUtil.d(TAG, "客户端主动断开service...");
		// Unregistering first lets RemoteBus stop sending to this Messenger before the binding
		// goes away.
		if(mService != null){
			try
			{
				Message msg = Message.obtain(null, RemoteBus.MSG_UNREGISTER_CLIENT);
				msg.replyTo = mDispatchMessenger;
				mService.send(msg);
			}catch(RemoteException e){
				// There is nothing special we need to do if the service has crashed.
			}
		}
		try{
			if (mRemoteSessionService != null) {
				mRemoteSessionService.unBind();
			}
			//解除与服务的连接
			context.unbindService(mCurrentConnection);
		}catch(IllegalArgumentException e){
			LogUtil.e(TAG, e.toString());
		}
		// Cleared so the next doBindService binds again.
		mCurrentConnection = null;
	}
	
	public RemoteSessionAIDL getRemoteSessionAIDL(){
		return mRemoteSessionService;
	}
	
	public boolean isUserRemoteLogin(){
		try {
			// Any exception, including calls made before doBindRemoteSession has created the
			// service, ends in false, as does a null session.
			mRemoteSession = mRemoteSessionService.getRemoteSession();
			if (mRemoteSession != null)
				return mRemoteSession.isUserLogin();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}
		return false;
	}
	
	public boolean isRemoteNetConnectError(){
		try {
			// Same refresh as isUserRemoteLogin; errors or a null session report no error.
			mRemoteSession = mRemoteSessionService.getRemoteSession();
			if (mRemoteSession != null)
				return mRemoteSession.isNetConnectError();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}
		return false;
	}
	
}
