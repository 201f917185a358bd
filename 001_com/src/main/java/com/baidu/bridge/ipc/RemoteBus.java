/*
 * Service-side end of the Messenger link. IncomingHandler takes register, unregister and data
 * requests from clients, and turns each data string into a Packet sent on the Tunnel. Protocol
 * messages coming the other way are parsed by postPackMessage into BaseResponse and forwarded as
 * code 196611. Login and kickout replies also update the shared BridgeSession. post sends to every
 * client Messenger and, when none are registered, broadcasts the payload and retries after 2000
 * ms. That fallback uses mContext, so setContext must be called first.
 */
package com.baidu.bridge.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.bridge.entity.BridgeSession;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.KeepAliveManager;
import com.baidu.bridge.net.Tunnel;
import com.baidu.bridge.open.OpenBridgeController;
import com.baidu.bridge.protocol.SendFlag;
import com.baidu.bridge.protocol.Message;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.protocol.PacketHead;
import com.baidu.bridge.utils.DebugSetConfig;
import com.baidu.bridge.utils.LogUtil;

import java.util.ArrayList;

public class RemoteBus{
	
	//作为消息携带标志
	public static final String TAG = "RemoteBus";
	/**
	 * Bundle key used in both directions: the client's text on requests and the BaseResponse on
	 * replies.
	 */
	public static final String DATA = "data";
	
	//远程通信网络服务的消息标志
    static final int MSG_REGISTER_CLIENT = 1;
    static final int MSG_UNREGISTER_CLIENT = 2;
    static final int MSG_MSG_DATA_FROM_CLIENT = 3;
    
    public static final String DEFAULT_IDENTIFIER = "RemoteBus";
    
    private static RemoteBus instance;
    /**
     * Client reply Messengers; a client is removed when sending to it throws RemoteException.
     */
    private ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    /**
     * Login and network-error flags, read and written through this class's synchronized methods.
     */
    public BridgeSession session = new BridgeSession();
    
    private int mRemoteAppStatus;	//应用状态
    private int mRemoteTunnelStatus;	//隧道状态
    
    private Context mContext;	//应用
	private String mServerAddress = "";	//配置服务地址
    
    /**
     * 用于延时重新投递消息
     */
    private Handler handler = new Handler();
    private Messenger mMessenger ;
	
	static {
		//保证当前线程有Looper，以便创建Handler
		if (Looper.myLooper() == null) {
			// Gives the loading thread a Looper if it lacks one, because new Handler() in the
			// field initializers throws without it.
			Looper.prepare();
		}
	}
	
	private RemoteBus(){
		mMessenger = new Messenger(new IncomingHandler());
	}	
	
	public static RemoteBus getInstance(){
		synchronized(RemoteBus.class) {
			if(instance == null){
				instance = new RemoteBus();
			}
		}
		return instance;
	}
	
    /*服务地址*/
	public String getServerAddress(){
		// A null or empty address is reloaded from DebugSetConfig and cached, so
		// setServerAddress("") forces a reload.
		if(TextUtils.isEmpty(mServerAddress)){
			mServerAddress = DebugSetConfig.getInstance().getServerAddress();
		}
		
		return mServerAddress;
	}
		
	public void setServerAddress(String server){
		mServerAddress=server;
	}
	
	public void setContext(Context context){
		mContext = context;
	}
	
	
	public Context getContext(){
		return mContext;
	}
	
	/**
	 * When binding to the service, we return an interface to our messenger
	 * for server communicating.
	 */
	public IBinder getBinder(){
		// Each bind gets a fresh Messenger and IncomingHandler; all of them act on the same
		// singleton through getInstance.
		mMessenger = new Messenger(new IncomingHandler());
		return this.mMessenger.getBinder();
	}
	
	private static class IncomingHandler extends Handler{	
		@Override
        public void handleMessage(android.os.Message msg){
			
            switch (msg.what) {
			case MSG_REGISTER_CLIENT: {
				// replyTo must be set, as ClientBus does, since it is both logged and registered.
				LogUtil.i(TAG, "new Messenger registered++++++++++++:" + msg.replyTo.toString());
				RemoteBus.getInstance().register(msg.replyTo);
			}break;
			case MSG_UNREGISTER_CLIENT: {
				LogUtil.i(TAG, "new Messenger disRegistered-----------:" + msg.replyTo.toString());
				RemoteBus.getInstance().unRegister(msg.replyTo);
			}break;
			case MSG_MSG_DATA_FROM_CLIENT: {
				// arg2 carries the ECtSendFlags value chosen by the client and is mapped back with
				// SendFlag.fromValue.
				int nSendFlag = msg.arg2;
				
				String body = null;
				Packet pack = new Packet();
				// packetHead refers to the shared PacketHead.headConOk, so the sendFlag written
				// next lands on that shared object.
				pack.packetHead = PacketHead.headConOk;
				pack.packetHead.sendFlag = SendFlag.fromValue(nSendFlag);
				android.os.Bundle bundle = msg.getData();
				if(bundle != null){
					body = bundle.getString(DATA);
				}
				
				// A missing Bundle or string means nothing is sent on the Tunnel.
				if(body != null){
					pack.message = new Message(body.getBytes());
					Tunnel.getInstance().send(pack);
				}
			}break;
			default:
				super.handleMessage(msg);
			}
        }
    }
	
	public void register(Messenger clientMessenger){
		// Messenger equality compares the underlying binders, so a client that registers on every
		// reconnect is listed only once.
		if(!mClients.contains(clientMessenger)){
    		mClients.add(clientMessenger);
    	}
	}
	
	public void unRegister(Messenger clientMessenger){
		mClients.remove(clientMessenger);
	}
	
	public void postPackMessage(Message pMsg){
		// A null message or null data is ignored; otherwise the response is forwarded before
		// analysis changes the login state.
		if(pMsg != null && pMsg.data != null){
			BaseResponse baseRep = BaseResponse.parse(pMsg.data);
			android.os.Message msg = android.os.Message.obtain();
			msg.what = 196611;
			LogUtil.i(TAG, "Translate to" + baseRep.toString());
			// getData() lazily creates the Message's own Bundle, so the value is stored in msg
			// itself.
			msg.getData().putParcelable(DATA, baseRep);
			post(msg);
			analysis(baseRep);	//登录判断
		}
	}
	
	/**
	 * Only two pairs act: login/kickout clears the login flag, and user/login_ready sets it, sends
	 * a heartbeat and starts keep-alive.
	 */
	private void analysis(BaseResponse baseRep){
		//登录判断
		if ("login".equals(baseRep.superCommand)
				&& "kickout".equals(baseRep.command)) {
			getInstance().notifyLoginInvalid("kick out");
		}
		
		if ("user".equals(baseRep.superCommand) && "login_ready".equals(baseRep.command)) {
			notifyLoginValid();
			Tunnel.getInstance().heartbeat();
			KeepAliveManager.getInstance().startKeepAlive();
		}
	}
	
	public synchronized void notifyLoginInvalid(String cause){
		LogUtil.i(TAG, "remote session login = false : " + cause);
		session.isUserLogin = false;
	}
	
	public synchronized void notifyLoginValid(){
		session.isUserLogin = true;
	}
	
	/**
	 * 判断用户是否已经完成登录
	 */
	public synchronized boolean isLogin(){
		return session.isUserLogin;
	}
	
	/**
	 * 网络连接是否出错
	 */
	public synchronized boolean isNetConnectError(){
		return session.isNetConnectError;
	}
	
	public synchronized void setNetConnectError(boolean isError){
		session.isNetConnectError = isError;
	}
	
	/**
	 * 使用BusData#EventCode
	 */
	public synchronized void post(android.os.Message msg){
		String tmp = null;
		//关注应用状态
		if(msg.what == 196610){
			tmp = "Tunnel status -->["+BusData.TunnelStatus.getName(msg.arg1)+"]";
		}else if(msg.what == 196608){
			tmp = "App status -->["+BusData.AppStatus.getName(msg.arg1)+"]";
		}else {
			tmp = "[MSG DATA]";
		}

		LogUtil.d(TAG, "msg from remote service was sent: " + tmp);
		postByMessenger(msg);
		// Sends that failed can empty the list, which also triggers the fallback.
		if (mClients.size() == 0) {
			postByRevoke(msg, 2000);
		}
	}
	
	void postByMessenger(android.os.Message msg){
		// Iterating from the end lets remove(i) drop a dead client without skipping the next one.
		for(int i = mClients.size()-1; i>=0; i--){
			try{
				Messenger client = mClients.get(i);
				if(client != null){
					client.send(msg);
				}
			}catch(RemoteException e){
				LogUtil.e(TAG, e.toString());
				// The client is dead.  Remove it from the list;
				mClients.remove(i);
			}
		}
	}
	
	void postByRevoke(final android.os.Message msg, int milliSeconed){
		LogUtil.i(TAG, "no client is alive, use broadcast to revoke");
		Intent intent = new Intent();
		intent.setAction(OpenBridgeController.sPackageName +".OffLineMessage.Message");
		intent.setPackage(mContext.getPackageName());
		// Only the parcelable under DATA is broadcast, so a status message without one sends a
		// null extra.
		intent.putExtra(DATA, (Parcelable) msg.getData().getParcelable(DATA));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			// On API 12 and above this flag lets the broadcast reach the package even while it is
			// stopped.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		mContext.sendBroadcast(intent);
		//延时后再尝试通过Messenger投递
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				postByMessenger(msg);
			}
		}, milliSeconed);
		
	}
	
	public void post(int what, int arg1, int arg2, Object obj, Bundle data){
		android.os.Message msg = android.os.Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		// data may be null, which leaves the message with no Bundle until getData() is called.
		msg.setData(data);
		post(msg);
	}
	
	public void post(int what){
		post(what, 0, 0, null, null);
	}
	
	/**
	 * 主要对应BusData.TunnelStatus和BusData.AppStatus
	 * @param what
	 * @param arg1
	 */
	public void post(int what, int arg1){
		post(what, arg1, 0, null, null);
	}
	
	public void post(int what, String str){
		post(what, 0, 0, str, null);
	}
	
	public void post(int what, int arg1, String str){
		post(what, arg1, 0, str, null);
	}
	
	public void post(int what, Bundle data){
		post(what, 0, 0, null, data);
	}
	
	public int getRemoteAppStatus() {
		return mRemoteAppStatus;
	}

	public void setRemoteAppStatus(int mRemoteAppStatus) {
		this.mRemoteAppStatus = mRemoteAppStatus;
	}

	public int getRemoteTunnelStatus() {
		return mRemoteTunnelStatus;
	}

	public void setRemoteTunnelStatus(int mRemoteTunnelStatus) {
		this.mRemoteTunnelStatus = mRemoteTunnelStatus;
	}
    
}
