/*
 * Android callbacks for ClientBus's binding to NetworkService. On connect, the callback wraps the
 * binder in a Messenger, stores it in ClientBus.serviceMessenger and sends a first message; on
 * disconnect it clears that field.
 */
package com.baidu.bridge.bus;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.baidu.bridge.utils.Logger;

class ServiceConnectionImpl implements ServiceConnection {
	
	final ClientBus owner;
	
	ServiceConnectionImpl(ClientBus owner){
		this.owner = owner;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		owner.serviceMessenger = new Messenger(service);
		try {
			// Code 1 carries replyMessenger so the service has a Messenger to answer through.
			Message msg = Message.obtain(null, 1);
			msg.replyTo = owner.replyMessenger;
			owner.serviceMessenger.send(msg);
			Logger.info("ClientBus", "IPC 服务绑定成功，获得通信接口" + name.toShortString());
		} catch (RemoteException e) {
			Logger.info("ClientBus", "IPC 服务绑定失败");
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		Logger.info("ClientBus", "IPC 服务失去连接,链接断开..." + name.toShortString());
		owner.serviceMessenger = null;
	}

}
