/*
 * Binder plumbing for a service in another process. The service extends Stub and implements the
 * four calls, and a client turns the IBinder it got from binding into a MsgProcessDispatcher with
 * asInterface. Every call here is two-way: Proxy blocks in transact until the service's onTransact
 * has run and written a reply. Messages cross as a presence flag followed by the parcelled Message
 * (writeMessage/readMessage). Listeners cross as binders, so the service can call back into the
 * client through IMsgDispatchListener.
 */
package com.ke.live.presenter.process.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of a live process service (what an AIDL file would describe): handle a
 * message, handle one and answer with another, and register or unregister a listener for the
 * messages the service dispatches.
 */
public interface MsgProcessDispatcher extends IInterface {
    String DESCRIPTOR = "com.ke.live.presenter.process.aidl.MsgProcessDispatcher";

    void handleMsg(Message msg) throws RemoteException;

    Message handleMsgWithReturn(Message msg) throws RemoteException;

    void registerMsgDispatchListener(IMsgDispatchListener listener) throws RemoteException;

    void unRegisterMsgDispatchListener(IMsgDispatchListener listener) throws RemoteException;

    abstract class Stub extends Binder implements MsgProcessDispatcher {
        /**
         * Consecutive codes from FIRST_CALL_TRANSACTION; Stub and Proxy share them, so both sides
         * must number the calls the same way.
         */
        static final int TRANSACTION_HANDLE = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_HANDLE_WITH_RETURN = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_REGISTER = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_UNREGISTER = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MsgProcessDispatcher asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof MsgProcessDispatcher) {
                return (MsgProcessDispatcher) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static Message readMessage(Parcel data) {
            // A flag of 0 means null was sent, and anything else means a parcelled Message
            // follows. For example, writeMessage(out, null) writes only 0, and readMessage then
            // returns null without reading further.
            return data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null;
        }

        private static void writeMessage(Parcel out, Message msg) {
            if (msg != null) {
                out.writeInt(1);
                msg.writeToParcel(out, 0);
            } else {
                out.writeInt(0);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_HANDLE:
                    data.enforceInterface(DESCRIPTOR);
                    handleMsg(readMessage(data));
                    // Each reply starts with writeNoException, because Proxy.call reads it with
                    // readException before anything else.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_HANDLE_WITH_RETURN:
                    data.enforceInterface(DESCRIPTOR);
                    Message result = handleMsgWithReturn(readMessage(data));
                    reply.writeNoException();
                    // The result goes after the no-exception header, in the order Proxy reads it:
                    // readException, then readMessage.
                    writeMessage(reply, result);
                    return true;
                case TRANSACTION_REGISTER:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the listener's binder. asInterface returns null for
                    // a null binder, the local Stub in the same process, and otherwise a new
                    // Proxy.
                    registerMsgDispatchListener(IMsgDispatchListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_UNREGISTER:
                    data.enforceInterface(DESCRIPTOR);
                    // A remote listener gets a fresh Proxy on every incoming call, so the object
                    // passed here is a different instance from the one passed at registration,
                    // though both have the same asBinder().
                    unRegisterMsgDispatchListener(IMsgDispatchListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements MsgProcessDispatcher {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make this a blocking two-way call. readException rethrows an
                    // exception the service reported. On failure the reply is recycled before
                    // rethrowing, and data is always recycled in finally, so callers must not use
                    // data after call.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void handleMsg(Message msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                writeMessage(data, msg);
                // call has already recycled data; the empty reply is recycled here.
                call(TRANSACTION_HANDLE, data).recycle();
            }

            @Override
            public Message handleMsgWithReturn(Message msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                writeMessage(data, msg);
                // On success call returns the reply unrecycled; this method reads the Message from
                // it and then recycles it.
                Parcel reply = call(TRANSACTION_HANDLE_WITH_RETURN, data);
                try {
                    return readMessage(reply);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void registerMsgDispatchListener(IMsgDispatchListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // A null listener goes out as a null binder, which asInterface on the service side
                // turns back into null.
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                call(TRANSACTION_REGISTER, data).recycle();
            }

            @Override
            public void unRegisterMsgDispatchListener(IMsgDispatchListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                call(TRANSACTION_UNREGISTER, data).recycle();
            }
        }
    }
}
