/*
 * Service-side base for RemoteSession: a subclass implements the four queries, and onTransact
 * decodes each incoming transaction code, calls the matching method and writes the result back in
 * the order RemoteSessionProxy reads it. asInterface chooses between the in-process object and a
 * proxy, so callers in the same process skip parceling entirely.
 */
package com.baidu.bridge.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteSessionStub extends Binder implements RemoteSession {

    /**
     * Identifies the interface in every transaction token and in queryLocalInterface lookups.
     */
    static final String DESCRIPTOR = "com.baidu.bridge.aidl.RemoteSession";

    /**
     * Construct the stub and attach it to the interface.
     */
    public RemoteSessionStub() {
        // attachInterface lets queryLocalInterface return this object for DESCRIPTOR, which is how
        // asInterface recognises a local stub.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * @return the local RemoteSession, or a proxy to the remote one
     */
    public static RemoteSession asInterface(IBinder obj) {
        // A null binder yields null rather than a proxy.
        if (obj == null) {
            return null;
        }
        IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);

        if (((iin != null) && (iin instanceof RemoteSession))) {
            return ((RemoteSession) iin);
        }

        return new RemoteSessionProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // INTERFACE_TRANSACTION answers the framework's descriptor query with DESCRIPTOR and
            // needs no token check.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_isActive: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.isActive();
                reply.writeNoException();
                // Booleans travel as 1 or 0 after the no-exception marker, matching the proxy's
                // read order.
                reply.writeInt((result) ? (1) : (0));
                return true;
            }
            case TRANSACTION_isBusy: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.isBusy();
                reply.writeNoException();
                reply.writeInt((result) ? (1) : (0));
                return true;
            }
            case TRANSACTION_getStatus: {
                data.enforceInterface(DESCRIPTOR);
                int status = this.getStatus();
                reply.writeNoException();
                reply.writeInt(status);
                return true;
            }
            case TRANSACTION_isConnected: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = this.isConnected();
                reply.writeNoException();
                reply.writeInt((result) ? (1) : (0));
                return true;
            }

        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Offsets from FIRST_CALL_TRANSACTION in declaration order; proxy and stub share these
     * constants, so each code maps to the same method on both sides, e.g. isBusy is
     * FIRST_CALL_TRANSACTION + 1.
     */
    static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_isBusy = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 3);

}
