/*
 * Defines a one-method Binder callback that carries download status snapshots across processes.
 * Stub is the receiving side: it unpacks incoming transactions and calls onMessage. asInterface
 * returns the local Stub when the binder lives in the same process; otherwise it wraps the binder
 * in Proxy2, which writes the snapshot into a Parcel and sends it. Both sides must use the same
 * descriptor string and transaction code 1, with a presence flag written before the snapshot.
 */
package download.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public interface FileDownloadIpcCallback extends IInterface {
    void onMessage(MessageSnapshot messageSnapshot) throws RemoteException;

    public static abstract class Stub extends Binder implements FileDownloadIpcCallback {
        public Stub() {
            attachInterface(this, "com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
        }

        public static FileDownloadIpcCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
            // A binder from another process has no local interface, so its calls go through the
            // proxy.
            if (iin == null || !(iin instanceof FileDownloadIpcCallback)) {
                return new Proxy2(obj);
            }
            return (FileDownloadIpcCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
                // A leading 0 means the sender passed null, so no snapshot is read.
                onMessage(data.readInt() != 0 ? MessageSnapshot.CREATOR.createFromParcel(data) : null);
                return true;
            } else if (code == 1598968902) {
                reply.writeString("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy2 implements FileDownloadIpcCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onMessage(MessageSnapshot message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 1 is FLAG_ONEWAY, so the call returns without waiting and needs no
                    // reply parcel.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    // Recycling in finally returns the pooled Parcel even if writing or transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
