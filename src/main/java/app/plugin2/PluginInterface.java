/*
 * Defines a binder interface with one call, getPluginService, which maps an interface name to an
 * IBinder. Stub is the server side: a subclass supplies getPluginService, and Stub attaches itself
 * under its descriptor and decodes incoming transactions.
 */
package app.plugin2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PluginInterface extends IInterface {

    abstract class Stub extends Binder implements PluginInterface {

        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getPluginService: {
                    // enforceInterface checks that the caller wrote the same descriptor before the
                    // argument. The reply is written as a no-exception header followed by the
                    // binder, the order a client reads it back.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();

                    IBinder _result = this.getPluginService(_arg0);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static final String DESCRIPTOR = "com.ke.loader2.IPlugin";

        private static final int TRANSACTION_getPluginService = 1;

    }

    IBinder getPluginService(String interfaceName);
}
