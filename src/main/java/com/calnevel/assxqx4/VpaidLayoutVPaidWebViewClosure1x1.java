package com.calnevel.assxqx4;

import android.webkit.ValueCallback;

/**
 * Logs the value returned by a script evaluation. The cast assumes the value is a String.
 */
final class VpaidLayoutVPaidWebViewClosure1x1
  implements ValueCallback
{
  final VpaidLayout$VPaidWebView$1 owner;

  VpaidLayoutVPaidWebViewClosure1x1(VpaidLayout$VPaidWebView$1 owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onReceiveValue(Object value)
  {
    AdLogger.debug("Callback>>" + (String)value);
  }
}
