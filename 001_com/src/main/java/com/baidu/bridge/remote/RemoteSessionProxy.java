/*
 * Client-side proxy that turns each RemoteSession call into a Binder transaction on the remote
 * binder. Every method writes the interface descriptor, sends the matching transaction code,
 * rethrows any exception reported in the reply, then reads one int: booleans are true when that
 * int is nonzero, and getStatus returns it as is. Both parcels are recycled in finally blocks, so
 * they go back to the pool even when transact or readException throws.
 */
package com.baidu.bridge.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RemoteSessionProxy implements RemoteSession{

    private IBinder remote;

    RemoteSessionProxy(IBinder remote){
        this.remote = remote;
    }

    public boolean isActive() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try {
            // The token must match RemoteSessionStub's descriptor, since the stub's
            // enforceInterface rejects a mismatched token.
            _data.writeInterfaceToken(RemoteSessionStub.DESCRIPTOR);
            remote.transact(RemoteSessionStub.TRANSACTION_isActive, _data, _reply, 0);
            // readException must come before readInt because the stub writes the no-exception
            // marker ahead of the result.
            _reply.readException();
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }


    public boolean isBusy() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try {
            _data.writeInterfaceToken(RemoteSessionStub.DESCRIPTOR);
            remote.transact(RemoteSessionStub.TRANSACTION_isBusy, _data, _reply, 0);
            _reply.readException();
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public int getStatus() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result = 0;
        try {
            _data.writeInterfaceToken(RemoteSessionStub.DESCRIPTOR);
            remote.transact(RemoteSessionStub.TRANSACTION_getStatus, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }


    public boolean isConnected() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try {
            _data.writeInterfaceToken(RemoteSessionStub.DESCRIPTOR);
            remote.transact(RemoteSessionStub.TRANSACTION_isConnected, _data, _reply, 0);
            _reply.readException();
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

}
