/*
 * Turns a binder into an IOnlinePayService: null stays null, an in-process object registered under
 * the descriptor is returned directly, and any other binder is wrapped in OnlinePayServiceProxy
 * for cross-process calls.
 */
package nfc.pay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class OnlinePayServiceStub
  extends Binder
  implements IOnlinePayService
{
  public static IOnlinePayService asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
    if ((localInterface != null) && ((localInterface instanceof IOnlinePayService))) {
      return (IOnlinePayService)localInterface;
    }
    return new OnlinePayServiceProxy(binder);
  }
}
