/*
 * Callback that receives an integer event code together with a bundle of data.
 */
package nfc.pay.service;

import android.os.Bundle;

public abstract interface ResultCallback2
{
  public abstract void onEvent(int eventCode, Bundle data);
}
