/*
 * Binder plumbing for a one-way callback. The receiving process extends Stub and implements
 * dispatchMessage; the sender wraps the IBinder it holds with asInterface, getting the Stub itself
 * in the same process or a Proxy across processes. Proxy parcels the Message and sends it with
 * FLAG_ONEWAY, so the caller neither waits nor gets a reply or a remote exception back.
 */
package com.ke.live.presenter.process.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A process's listener for the messages that the other process's service dispatches (the binder
 * interface that an AIDL file would describe: one one-way call, dispatchMessage).
 */
public interface IMsgDispatchListener extends IInterface {
    String DESCRIPTOR = "com.ke.live.presenter.process.aidl.IMsgDispatchListener";

    void dispatchMessage(Message msg) throws RemoteException;

    abstract class Stub extends Binder implements IMsgDispatchListener {
        /**
         * The single call's code; Proxy and Stub must use the same value, as they must the same
         * DESCRIPTOR.
         */
        static final int TRANSACTION_DISPATCH = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMsgDispatchListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process this returns the Stub itself, and calls then run directly
            // without parcelling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMsgDispatchListener) {
                return (IMsgDispatchListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_DISPATCH) {
                data.enforceInterface(DESCRIPTOR);
                // The leading int says whether a Message follows (non-zero) or the sender passed
                // null (0), matching what Proxy.dispatchMessage writes.
                Message msg = data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null;
                dispatchMessage(msg);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IMsgDispatchListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void dispatchMessage(Message msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The reply is null because a one-way call has none; the data Parcel is
                    // recycled in finally even if transact throws.
                    remote.transact(TRANSACTION_DISPATCH, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
