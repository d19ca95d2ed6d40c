/*
 * Receives the string result of a WebView script evaluation and writes it to the debug log after a
 * fixed prefix.
 */
package com.calnevel.assxqx4;

import android.webkit.ValueCallback;

/**
 * Logs the value returned by a script evaluation.
 */
final class VpaidLayoutScriptResultLogger
  implements ValueCallback<String>
{
  final VpaidLayout.VPaidWebView.StartAdTask owner;

  VpaidLayoutScriptResultLogger(VpaidLayout.VPaidWebView.StartAdTask owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onReceiveValue(String value)
  {
    AdLogger.debug("Callback>>" + value);
  }
}
