/*
 * Runnable that removes the close control from the layout's close container unless the layout's
 * skipCloseRemoval flag is set. Errors are logged rather than thrown.
 */
package com.calnevel.assxqx4;

final class VpaidLayoutRemoveCloseTask
  implements Runnable
{
  final VpaidLayout layout;

  VpaidLayoutRemoveCloseTask(VpaidLayout layout)
  {
    this.layout = layout;
  }
  
  @Override
  public final void run()
  {
    try
    {
      AdLogger.debug();
      if (!this.layout.skipCloseRemoval) {
        this.layout.closeContainer.removeClose();
      }
      return;
    }
    catch (Exception e)
    {
      AdLogger.error("RemoveClose error", e);
    }
  }
}
