/*
 * Plain Java callback for a bundle or a status with a message, outside binder.
 */
package nfc.pay.service;

import android.os.Bundle;

public abstract interface PayCallback
{
  public abstract void notifyBundle(Bundle bundle);
  
  public abstract void notifyResult(String status, String message);
}
