/*
 * Binder callback interface for receiving either a bundle or a status with a message.
 */
package nfc.pay.service;

import android.os.Bundle;
import android.os.IInterface;

public abstract interface IPayCallback
  extends IInterface
{
  public abstract void notifyBundle(Bundle bundle);
  
  public abstract void notifyResult(String status, String message);
}
