/*
 * Binder interface from a client to the service: register and unregister a listener, send a
 * Message without a result, and send a Message that answers with a Message. On the service side,
 * Stub decodes each transaction code and writes a no-exception marker before any result. On the
 * client side, Proxy writes the descriptor and then either a listener binder or a flagged Message,
 * makes a blocking transact and reads back the exception status. readMessage and writeMessage
 * share one encoding: an int 0 for null, or 1 followed by the Message, and both sides must keep it
 * in step.
 */
package com.prirevio.process.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service's binder interface (the interface the AIDL compiler makes for
 * registerListener, unregisterListener, handlerMessage and handleMessageWithReturn).
 */
public interface IMessageInterface extends IInterface {

    void registerListener(IDataChangeListener listener) throws RemoteException;

    void unregisterListener(IDataChangeListener listener) throws RemoteException;

    void handlerMessage(Message message) throws RemoteException;

    Message handleMessageWithReturn(Message message) throws RemoteException;

    abstract class Stub extends Binder implements IMessageInterface {
        private static final String DESCRIPTOR = "com.prirevio.process.aidl.IMessageInterface";
        /**
         * The codes run from FIRST_CALL_TRANSACTION to +3 in method order; Stub and Proxy share
         * these constants, and a code that differs between the two sides would call the wrong
         * method.
         */
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_handlerMessage = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_handleMessageWithReturn = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Callers in the same process get the Stub itself and call it directly without parcels;
         * all others get a Proxy.
         */
        public static IMessageInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMessageInterface) {
                return (IMessageInterface) local;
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
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the client's callback binder; asInterface wraps it
                    // in a one-way proxy, or gives null if the client sent null.
                    registerListener(IDataChangeListener.Stub.asInterface(data.readStrongBinder()));
                    // The no-exception marker goes first, so the proxy's readException finds the
                    // status before any result.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterListener:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterListener(IDataChangeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handlerMessage:
                    data.enforceInterface(DESCRIPTOR);
                    handlerMessage(readMessage(data));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handleMessageWithReturn:
                    data.enforceInterface(DESCRIPTOR);
                    // The reply holds the exception status and then the flagged Message, the order
                    // in which the Proxy's handleMessageWithReturn reads them.
                    Message result = handleMessageWithReturn(readMessage(data));
                    reply.writeNoException();
                    writeMessage(reply, result);
                    return true;
                default:
                    // Codes unknown here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static Message readMessage(Parcel parcel) {
            // A null Message travels as the single int 0 and is read back as null.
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

        private static class Proxy implements IMessageInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Shared path for all four calls: hasListener picks whether the payload is a binder or
             * a Message, and the other argument is ignored. The caller owns the returned reply and
             * must recycle it.
             */
            private Parcel call(int code, IDataChangeListener listener, Message message, boolean hasListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (hasListener) {
                        // A null listener is sent as a null binder, which the Stub turns back into
                        // a null listener.
                        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    } else {
                        writeMessage(data, message);
                    }
                    // Flags 0 make this a two-way call that blocks this thread until the service's
                    // method returns.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the service side reported in place of the marker,
                    // such as a SecurityException from the descriptor check.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the reply is recycled here because no caller will receive it; on
                    // success the caller still reads from it.
                    reply.recycle();
                    throw e;
                } finally {
                    // data is not needed once transact has returned or thrown.
                    data.recycle();
                }
            }

            @Override
            public void registerListener(IDataChangeListener listener) throws RemoteException {
                // These calls have no result, so the reply is recycled as soon as its status has
                // been read.
                call(TRANSACTION_registerListener, listener, null, true).recycle();
            }

            @Override
            public void unregisterListener(IDataChangeListener listener) throws RemoteException {
                call(TRANSACTION_unregisterListener, listener, null, true).recycle();
            }

            @Override
            public void handlerMessage(Message message) throws RemoteException {
                call(TRANSACTION_handlerMessage, null, message, false).recycle();
            }

            @Override
            public Message handleMessageWithReturn(Message message) throws RemoteException {
                Parcel reply = call(TRANSACTION_handleMessageWithReturn, null, message, false);
                try {
                    // The reply is positioned just after the status, so readMessage reads the
                    // flagged result next.
                    return readMessage(reply);
                } finally {
                    // Recycled even if readMessage throws.
                    reply.recycle();
                }
            }
        }
    }
}
