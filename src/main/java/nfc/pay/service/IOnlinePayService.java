/*
 * Binder interface for a remote service that checks payment info and answers true or false.
 */
package nfc.pay.service;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IOnlinePayService
  extends IInterface
{
  public abstract boolean verifyPayment(String payInfo)
    throws RemoteException;
}
