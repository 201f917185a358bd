/*
 * Base for binding to RemoteSessionService: a subclass supplies the ServiceConnection, bind()
 * starts the binding with auto-create, and unbind() releases it.
 */
package com.baidu.bridge.remote;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.baidu.bridge.services.RemoteSessionService;

public abstract class ServiceBinder {
    public static final String serviceClassName = RemoteSessionService.class.getName();
    private Context context;
    private ServiceConnection connection;

    public ServiceBinder(Context context) {
        this.context = context;
    }

    public void bind() {
        connection = createConnection();
        // A null connection is rejected with a RuntimeException before bindService is reached.
        if (connection == null) {
            throw new RuntimeException("ServiceConnection is not created!");
        }
        Intent intent = new Intent(context, RemoteSessionService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        // Call only after bind(); before that the connection field is still null.
        context.unbindService(connection);
    }


    public abstract ServiceConnection createConnection();

}
