/*
 * Runnable that asks the layout owning the close-refresh task's web view to schedule a refresh
 * after the configured close-refresh time.
 */
package com.calnevel.assxqx4;

final class VpaidLayoutCloseRefreshRunnable
  implements Runnable
{
  final VpaidLayout.VPaidWebView.CloseRefreshTask task;

  VpaidLayoutCloseRefreshRunnable(VpaidLayout.VPaidWebView.CloseRefreshTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void run()
  {
    this.task.webView.layout.scheduleRefresh(this.task.webView.layout.adConfig.getCloseRefreshTime());
  }
}
