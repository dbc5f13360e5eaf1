/*
 * Binder plumbing for a one-method callback. Stub is the local object a client extends: it tags
 * itself with the descriptor, and its onTransact unpacks a nullable Message and calls
 * dispatchMessage. asInterface returns the Stub itself for a binder in the same process, and
 * otherwise a Proxy that parcels the Message and sends it one-way. With the one-way send the
 * caller does not wait for the callee and gets no exception back from it.
 */
package com.prirevio.process.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client's callback that the service pushes messages to (the interface the AIDL compiler
 * makes for "oneway void dispatchMessage(in Message message)").
 */
public interface IDataChangeListener extends IInterface {

    void dispatchMessage(Message message) throws RemoteException;

    abstract class Stub extends Binder implements IDataChangeListener {
        private static final String DESCRIPTOR = "com.prirevio.process.aidl.IDataChangeListener";
        /**
         * Both sides must use the same code; this is the first code open to user calls.
         */
        static final int TRANSACTION_dispatchMessage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // attachInterface lets queryLocalInterface find this object, which is how asInterface
            // skips a proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only for a binder that lives in this process.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDataChangeListener) {
                return (IDataChangeListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                // Lets the other side ask which interface this binder implements.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_dispatchMessage) {
                // Throws SecurityException if the caller wrote a different descriptor.
                data.enforceInterface(DESCRIPTOR);
                // The leading int is the proxy's presence flag: 0 means null, any other value
                // means a Message follows.
                Message message = data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null;
                // Nothing is written to reply, which is null for this one-way call.
                dispatchMessage(message);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDataChangeListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so sending this proxy back through binder hands over
                // the original object.
                return remote;
            }

            @Override
            public void dispatchMessage(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns at once with no reply parcel, and the callee runs later
                    // on one of its binder threads.
                    remote.transact(TRANSACTION_dispatchMessage, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled on every path, including when transact throws.
                    data.recycle();
                }
            }
        }
    }
}
