/*
 * Runs on the main handler to put a downloaded bitmap into the layout's icon view, attach a click
 * listener when a tracking URL exists, and set the icon timing. Offset and duration are parsed
 * only when they contain a colon. The offset is stored in seconds, while the duration is stored as
 * parseTimeMillis returns it.
 */
package com.calnevel.assxqx4;

import android.graphics.Bitmap;
import android.view.View;

final class VpaidLayoutIconShowTask
  implements Runnable
{
  final VpaidLayoutIconLoadListener imageListener;
  final Bitmap bitmap;

  VpaidLayoutIconShowTask(VpaidLayoutIconLoadListener imageListener, Bitmap bitmap)
  {
    this.imageListener = imageListener;
    this.bitmap = bitmap;
  }
  
  @Override
  public final void run()
  {
    try
    {
      // With a null or empty tracking URL, this task attaches no click listener to the icon.
      if ((this.imageListener.iconTrackingUrl != null) && (!this.imageListener.iconTrackingUrl.isEmpty())) {
        this.imageListener.layout.iconView.setOnClickListener(new VpaidLayoutIconClickListener(this));
      }
      this.imageListener.layout.iconView.setImageBitmap(this.bitmap);
      this.imageListener.layout.iconLoaded = true;
      AdLogger.debug();
      // When a usable offset exists, visibility is left unchanged here. The icon is shown at once
      // only in the two branches that have no offset.
      if ((this.imageListener.offset != null) && (this.imageListener.offset.contains(":")))
      {
        // The millisecond result is divided by 1000, so 5000 ms becomes 5 and iconOffset holds
        // whole seconds.
        this.imageListener.layout.iconOffset = (VpaidLayout.parseTimeMillis(this.imageListener.offset) / 1000L);
        if ((this.imageListener.duration != null) && (this.imageListener.duration.contains(":"))) {
          this.imageListener.layout.iconDuration = VpaidLayout.parseTimeMillis(this.imageListener.duration);
        }
      }
      else if ((this.imageListener.duration != null) && (this.imageListener.duration.contains(":")))
      {
        // The inner try logs a duration failure with its own message.
        try
        {
          this.imageListener.layout.iconView.setVisibility(View.VISIBLE);
          this.imageListener.layout.iconDuration = VpaidLayout.parseTimeMillis(this.imageListener.duration);
        }
        catch (Exception e)
        {
          AdLogger.error("Exception in icon time delay: duration", e);
        }
      }
      else
      {
        this.imageListener.layout.iconView.setVisibility(View.VISIBLE);
      }
    }
    catch (Exception e)
    {
      AdLogger.error("Exception in icon time delay", e);
    }
  }
}
