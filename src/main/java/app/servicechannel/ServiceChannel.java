/*
 * Defines a binder interface for looking up, adding and removing named IBinder services across
 * processes, in the shape of an AIDL stub. Stub is the receiving side: onTransact checks the
 * interface token, reads the arguments, calls the abstract method and writes the reply. Proxy2 is
 * the calling side: each method writes the token and arguments in the same order, transacts with
 * the matching code and rethrows any remote exception. Both sides must agree on the descriptor and
 * the codes.
 */
package app.servicechannel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceChannel extends IInterface {

    IBinder getService(String name) throws RemoteException;

    void addService(String name, IBinder service) throws RemoteException;

    void removeService(String name) throws RemoteException;

    abstract class Stub extends Binder implements ServiceChannel {

        /**
         * Callers write this as the interface token and the stub enforces it, so a mismatched
         * token makes enforceInterface throw.
         */
        private static final String DESCRIPTOR = "com.cydetec.svcmanager.creators.IServiceChannel";

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow the method order; changing them breaks
         * callers that use the old values.
         */
        static final int TRANSACTION_getService = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_addService = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_removeService = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface on it returns the
            // stub itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.cydetec.svcmanager.creators.IServiceChannel interface,
         * generating a proxy if needed.
         */
        public static ServiceChannel asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the binder is the stub itself and is returned directly;
            // otherwise calls go through a Proxy2 wrapping the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ServiceChannel))) {
                return ((ServiceChannel) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getService: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IBinder _result = this.getService(_arg0);
                    // writeNoException goes first so the proxy's readException finds a clean
                    // header before it reads the binder.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_addService: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Arguments are read in the order the proxy writes them: name first, then
                    // binder.
                    _arg0 = data.readString();
                    IBinder _arg1;
                    _arg1 = data.readStrongBinder();
                    this.addService(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeService: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.removeService(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements ServiceChannel {

            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getService(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    remote.transact(TRANSACTION_getService, _data, _reply, 0);
                    // readException rethrows an exception the remote side wrote; the finally block
                    // recycles both parcels on every path.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void addService(String name, IBinder service) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeStrongBinder(service);
                    remote.transact(TRANSACTION_addService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeService(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    remote.transact(TRANSACTION_removeService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
