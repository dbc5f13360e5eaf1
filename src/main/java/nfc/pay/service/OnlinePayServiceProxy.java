/*
 * Client-side proxy that sends verifyPayment over a binder: it writes the interface token and the
 * string, sends transaction code 1, rethrows any remote exception and reads a nonzero int as true.
 */
package nfc.pay.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class OnlinePayServiceProxy
  implements IOnlinePayService
{
  private IBinder remote;
  
  OnlinePayServiceProxy(IBinder remote)
  {
    this.remote = remote;
  }
  
  @Override
  public IBinder asBinder()
  {
    return this.remote;
  }
  
  @Override
  public boolean verifyPayment(String payInfo)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      // Same descriptor that OnlinePayServiceStub.asInterface looks up for an in-process object.
      data.writeInterfaceToken("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
      data.writeString(payInfo);
      this.remote.transact(1, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    }
    finally
    {
      // Runs even when transact or readException throws, so both parcels go back to the pool.
      reply.recycle();
      data.recycle();
    }
  }
}
