/*
 * Value callback that ignores the value it receives. It first opens the tracking id together with
 * its data through TrackingSender. It then builds a ten-byte event string from its static table
 * and passes it to putEvent on the endcard view. An exception at any step is logged, and
 * handleError is called on the view.
 */
package com.calnevel.assxqx4;

import android.webkit.ValueCallback;

/**
 * Value callback that sends tracking and then passes a string built from the byte table to
 * putEvent on the endcard view.
 */
final class VpaidLayoutEndcardOpenCallback
  implements ValueCallback
{
  private static final byte[] encodedBytes = { 5, 48, -102, 104, 5, -14, -5, -6, 13, -18, -21, 22, 2 };
  private static int seed = 33;
  final VpaidLayout.EndcardWebView endcardView;
  final String trackingId;
  final String trackingData;

  VpaidLayoutEndcardOpenCallback(VpaidLayout.EndcardWebView endcardView, String trackingId, String trackingData)
  {
    this.endcardView = endcardView;
    this.trackingId = trackingId;
    this.trackingData = trackingData;
  }
  
  @Override
  public final void onReceiveValue(Object value)
  {
    try
    {
      int base = 3;
      // openUrl runs before the string is built, so if it throws, no event is put and handleError
      // runs instead.
      TrackingSender.openUrl(this.endcardView.getContext(), this.trackingId, this.trackingData);
      VpaidLayout.EndcardWebView view = this.endcardView;
      byte[] source = encodedBytes;
      // The output is fixed at ten bytes, and the loop stops right after writing index 9.
      byte[] decoded = new byte[10];
      int readIndex;
      int current;
      int writeIndex;
      if (source == null)
      {
        readIndex = 3;
        current = base + 9 + 4;
        writeIndex = 0;
      }
      else
      {
        readIndex = 3;
        writeIndex = 0;
        current = 101;
      }
      // Decodes the obfuscated string from the byte table
      for (;;)
      {
        // readIndex is advanced before it is used, so the first entry read is at index 4, not 3.
        readIndex++;
        decoded[writeIndex] = ((byte)current);
        int nextIndex = writeIndex + 1;
        if (writeIndex == 9)
        {
          VpaidLayout.EndcardWebView.putEvent(view, new String(decoded, 0).intern());
          return;
        }
        // Each further byte is the previous byte plus the table entry plus 4.
        current = source[readIndex] + current + 4;
        writeIndex = nextIndex;
      }
    }
    catch (Exception e)
    {
      AdLogger.debug("Exception", e);
      this.endcardView.handleError();
    }
  }
}
