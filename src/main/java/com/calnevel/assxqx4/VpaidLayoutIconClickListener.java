/*
 * Click handler for the ad icon. It opens the icon's tracking URL, and if the icon parser returns
 * click-tracking URLs, it records an iconClick event and sends all of them. It then stops any
 * active or pending video playback and schedules a refresh after the configured click-refresh
 * time.
 */
package com.calnevel.assxqx4;

import android.view.View;

import java.util.Set;

final class VpaidLayoutIconClickListener
  implements View.OnClickListener
{
  final VpaidLayoutIconShowTask task;

  VpaidLayoutIconClickListener(VpaidLayoutIconShowTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void onClick(View view)
  {
    try
    {
      TrackingSender.openUrl(this.task.imageListener.layout.context, this.task.imageListener.iconTrackingUrl);
      Set<String> iconClickTracking = this.task.imageListener.iconParser.getIconClickTracking();
      if ((iconClickTracking != null) && (!iconClickTracking.isEmpty()))
      {
        // The set is copied into an array because sendTrackingUrls takes a String array.
        String[] trackingUrls = new String[iconClickTracking.size()];
        iconClickTracking.toArray(trackingUrls);
        AdLogger.debug("Sending icon click tracking: ");
        this.task.imageListener.layout.events.put("iconClick", 1);
        VpaidLayout.sendTrackingUrls(this.task.imageListener.layout, trackingUrls);
      }
    }
    catch (Exception e)
    {
      AdLogger.error("Icon clicked failed:" + e.getMessage());
    }
    // This step sits outside the try, so a tracking failure does not prevent stopping playback or
    // scheduling the refresh.
    if ((this.task.imageListener.layout.videoView != null) && ((this.task.imageListener.layout.playbackActive) || (this.task.imageListener.layout.playbackPending))) {
      this.task.imageListener.layout.videoView.stopPlayback();
    }
    this.task.imageListener.layout.scheduleRefresh(this.task.imageListener.layout.adConfig.getClickRefreshTime());
  }
}
