package com.calnevel.assxqx4;

/**
 * Hides the loading indicator and overlay. Exceptions are swallowed, so a missing view is silently
 * ignored.
 */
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
      this.layout.loadingIndicator.setVisibility(8);
      this.layout.loadingOverlay.setVisibility(8);
      return;
    }
    catch (Exception e) {}
  }
}
