/*
 * Runnable that hides the layout's loading indicator and loading overlay by setting both to GONE.
 * Any exception is swallowed without logging.
 */
package com.calnevel.assxqx4;

import android.view.View;

final class VpaidLayoutHideLoadingTask
  implements Runnable
{
  final VpaidLayout layout;

  VpaidLayoutHideLoadingTask(VpaidLayout layout)
  {
    this.layout = layout;
  }
  
  @Override
  public final void run()
  {
    try
    {
      // If this call throws, the overlay line is skipped, so the overlay stays visible.
      this.layout.loadingIndicator.setVisibility(View.GONE);
      this.layout.loadingOverlay.setVisibility(View.GONE);
      return;
    }
    catch (Exception e) {}
  }
}
