/*
 * Image-load callback for the ad icon. onImageLoadStart sets the iconLoaded flag and starts an
 * ImageDownloadTask with this object as its listener. onImageLoaded posts a
 * VpaidLayoutIconShowTask to the main handler when a bitmap arrives. The listener also carries the
 * tracking URL, parser, offset and duration strings that the show and click steps read.
 */
package com.calnevel.assxqx4;

import android.graphics.Bitmap;

final class VpaidLayoutIconLoadListener
  implements ImageLoadListener
{
  final VpaidLayout layout;
  final String iconTrackingUrl;
  final XmlParser.IconParser iconParser;
  final String offset;
  final String duration;
  final String imageUrl;

  VpaidLayoutIconLoadListener(VpaidLayout layout, String iconTrackingUrl, XmlParser.IconParser iconParser, String offset, String duration, String imageUrl)
  {
    this.layout = layout;
    this.iconTrackingUrl = iconTrackingUrl;
    this.iconParser = iconParser;
    this.offset = offset;
    this.duration = duration;
    this.imageUrl = imageUrl;
  }
  
  @Override
  public final void onImageLoaded(boolean success, Object result)
  {
    // The cast sits outside the try, so a result that is not a Bitmap throws to the caller instead
    // of being logged.
    Bitmap bitmap = (Bitmap)result;
    try
    {
      if (bitmap != null)
      {
        this.layout.mainHandler.post(new VpaidLayoutIconShowTask(this, bitmap));
        return;
      }
      // A null bitmap clears the iconLoaded flag that onImageLoadStart set.
      this.layout.iconLoaded = false;
      return;
    }
    catch (Exception e)
    {
      AdLogger.error("FormatIcon issue", e);
    }
  }
  
  @Override
  public final void onImageLoadStart()
  {
    // The flag is set before the download starts, so it is already true while the download is
    // running.
    this.layout.iconLoaded = true;
    new ImageDownloadTask(this.imageUrl, this).execute();
  }
}
