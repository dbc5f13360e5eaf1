/*
 * Binder contract for the VR service. Stub is the service-side base: it decodes incoming
 * transactions and dispatches them to the four methods. Proxy is the client side: it writes the
 * same parcels and sends them through a remote IBinder. Both sides must agree on the descriptor,
 * the transaction codes and the null-flag encoding of Message.
 */
package com.cydetec.common.vr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The VR service's binder interface (the interface the AIDL compiler makes for
 * registerMessageListener, unRegisterMessageListener, handlerMessage and handleMessageWithReturn).
 */
public interface IVrAidlInterface extends IInterface {

    void registerMessageListener(IVrMessageListener listener) throws RemoteException;

    void unRegisterMessageListener(IVrMessageListener listener) throws RemoteException;

    void handlerMessage(Message message) throws RemoteException;

    Message handleMessageWithReturn(Message message) throws RemoteException;

    abstract class Stub extends Binder implements IVrAidlInterface {
        /**
         * Interface token that the proxy writes and enforceInterface checks; a mismatch fails the
         * call, so it must be identical on both ends.
         */
        private static final String DESCRIPTOR = "com.cydetec.common.vr.IVrAidlInterface";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION; changing them on one side only would route
         * calls to the wrong method.
         */
        static final int TRANSACTION_registerMessageListener = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterMessageListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_handlerMessage = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_handleMessageWithReturn = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it in
            // asInterface for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IVrAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from the same process returns the Stub itself, so its calls skip parceling;
            // a remote binder gives null here and is wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVrAidlInterface) {
                return (IVrAidlInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerMessageListener:
                    data.enforceInterface(DESCRIPTOR);
                    registerMessageListener(IVrMessageListener.Stub.asInterface(data.readStrongBinder()));
                    // writeNoException goes before any result, so the proxy's readException finds
                    // the status header first.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterMessageListener:
                    data.enforceInterface(DESCRIPTOR);
                    unRegisterMessageListener(IVrMessageListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handlerMessage:
                    data.enforceInterface(DESCRIPTOR);
                    handlerMessage(readMessage(data));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handleMessageWithReturn:
                    data.enforceInterface(DESCRIPTOR);
                    Message result = handleMessageWithReturn(readMessage(data));
                    reply.writeNoException();
                    // The result follows the exception header, in the order
                    // handleMessageWithReturn on the proxy reads it.
                    writeMessage(reply, result);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which returns false for them.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static Message readMessage(Parcel parcel) {
            // A leading int marks presence: 0 means null, and any other value means a parcelled
            // Message follows, as writeMessage writes it.
            return parcel.readInt() != 0 ? Message.CREATOR.createFromParcel(parcel) : null;
        }

        static void writeMessage(Parcel parcel, Message message) {
            if (message != null) {
                parcel.writeInt(1);
                message.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        private static class Proxy implements IVrAidlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one transaction and returns the reply parcel, which the caller must recycle;
             * hasListener decides whether the payload is a listener binder or a Message, never
             * both.
             */
            private Parcel call(int code, IVrMessageListener listener, Message message, boolean hasListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (hasListener) {
                        // A null listener goes out as a null binder, which Stub.asInterface turns
                        // back into a null listener.
                        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    } else {
                        writeMessage(data, message);
                    }
                    remote.transact(code, data, reply, 0);
                    // readException rethrows an exception the service wrote into the reply, so a
                    // remote failure surfaces here.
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
            public void registerMessageListener(IVrMessageListener listener) throws RemoteException {
                call(TRANSACTION_registerMessageListener, listener, null, true).recycle();
            }

            @Override
            public void unRegisterMessageListener(IVrMessageListener listener) throws RemoteException {
                call(TRANSACTION_unregisterMessageListener, listener, null, true).recycle();
            }

            @Override
            public void handlerMessage(Message message) throws RemoteException {
                call(TRANSACTION_handlerMessage, null, message, false).recycle();
            }

            @Override
            public Message handleMessageWithReturn(Message message) throws RemoteException {
                // The reply is read before it is recycled; recycling first would read from a
                // parcel already returned to the pool.
                Parcel reply = call(TRANSACTION_handleMessageWithReturn, null, message, false);
                try {
                    return readMessage(reply);
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
