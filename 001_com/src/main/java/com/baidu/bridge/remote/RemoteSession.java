/*
 * Binder interface for querying a remote session's active, busy and connected flags and its
 * numeric status; each call may throw RemoteException.
 */
package com.baidu.bridge.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteSession extends IInterface {


    boolean isActive() throws RemoteException;


    boolean isBusy() throws RemoteException;


    int getStatus() throws RemoteException;


    boolean isConnected() throws RemoteException;
}
