/*
 * Service connection that, once the service binds, wraps its binder as a RemoteSession and stores
 * it in the client's session field.
 */
package com.baidu.bridge.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.bridge.utils.Logger;

class RemoteSessionConnection implements ServiceConnection {

    final RemoteSessionClient client;

    RemoteSessionConnection(RemoteSessionClient client){
        this.client = client;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        client.session = RemoteSessionStub.asInterface(service);
        Logger.debug("RemoteSessionAIDL","RemoteSessionAIDL ++++++ AIDL Ready..");
    }

    /**
     * Disconnection leaves the stored session untouched, so the client keeps the old reference.
     */
    public void onServiceDisconnected(ComponentName name) {
    }
}
