/*
 * Binds to the session service and exposes the RemoteSession that its connection fills in;
 * getSession returns null until onServiceConnected has run.
 */
package com.baidu.bridge.remote;

import android.content.Context;
import android.content.ServiceConnection;

public class RemoteSessionClient extends ServiceBinder{

    RemoteSession session;
    private ServiceConnection connection2;

    public RemoteSessionClient(Context context) {
        super(context);
    }

    @Override
    public ServiceConnection createConnection() {
        connection2 = new RemoteSessionConnection(RemoteSessionClient.this);
        return connection2;
    }

    public RemoteSession getSession() {
        return session;
    }
}
