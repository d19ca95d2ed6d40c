/*
 * Value callback that ignores the value it receives. It first launches the tracking id through
 * TrackingSender, then builds an event string from its static byte table and hands it to putEvent
 * on the endcard view. Any exception, whether from the launch or the decoding, is logged and then
 * passed on through the view's handleError.
 */
package com.calnevel.assxqx4;

import android.webkit.ValueCallback;

/**
 * Value callback that launches the tracking URL and then passes a built string to putEvent.
 */
final class VpaidLayoutEndcardLaunchCallback
  implements ValueCallback
{
  private static final byte[] encodedBytes = { 37, 107, -121, 12, -10, 9, 0, 1, -18, 13, 32, -31, -12, -1 };
  private static int seed = 59;
  final VpaidLayout.EndcardWebView endcardView;
  final String trackingId;

  VpaidLayoutEndcardLaunchCallback(VpaidLayout.EndcardWebView endcardView, String trackingId)
  {
    this.endcardView = endcardView;
    this.trackingId = trackingId;
  }
  
  @Override
  public final void onReceiveValue(Object value)
  {
    try
    {
      int writeIndex = 0;
      TrackingSender.launchUrl(this.endcardView.getContext(), this.trackingId);
      VpaidLayout.EndcardWebView view = this.endcardView;
      // One table entry fixes the output length, the read start index and the first byte value.
      byte shift = encodedBytes[6];
      int length = 11 - shift * 4;
      int start = 4 - shift * 2;
      int current = shift * 3 + 101;
      byte[] source = encodedBytes;
      byte[] decoded = new byte[length];
      int readIndex;
      if (source == null)
      {
        readIndex = start;
        readIndex++;
        current = -current + start - 1;
      }
      else
      {
        readIndex = start;
        writeIndex = 0;
      }
      // Decodes the obfuscated string from the byte table
      for (;;)
      {
        // The loop compares the next write position with length, so it writes exactly length bytes
        // and returns before reading any further entry.
        int nextIndex = writeIndex + 1;
        decoded[writeIndex] = ((byte)current);
        if (nextIndex == length)
        {
          VpaidLayout.EndcardWebView.putEvent(view, new String(decoded, 0).intern());
          return;
        }
        byte delta = source[readIndex];
        readIndex++;
        // Each further byte is the previous byte minus the table entry minus 1.
        current = -delta + current - 1;
        writeIndex = nextIndex;
      }
    }
    catch (Exception e)
    {
      AdLogger.debug("Exception", e);
      // handleError also runs when launchUrl itself threw, and in that case no event is put.
      this.endcardView.handleError();
    }
  }
}
