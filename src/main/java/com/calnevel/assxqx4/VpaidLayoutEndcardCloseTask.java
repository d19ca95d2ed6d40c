/*
 * Runnable that stops the endcard web view from loading and stores an event in the layout's shared
 * events map with value 1. It then schedules a refresh of that same view after the configured
 * close-refresh time. The event key is rebuilt at run time from the static byte table.
 */
package com.calnevel.assxqx4;

import java.util.HashMap;

final class VpaidLayoutEndcardCloseTask
  implements Runnable
{
  private static final byte[] encodedBytes = { 85, -83, -76, 121, -5, 14, 5, 6, -13, 18, 37, -37, 1, 0, 18 };
  private static int seed = 45;
  final VpaidLayout.EndcardWebView endcardView;

  VpaidLayoutEndcardCloseTask(VpaidLayout.EndcardWebView endcardView)
  {
    this.endcardView = endcardView;
  }
  
  @Override
  public final void run()
  {
    try
    {
      this.endcardView.stopLoading();
      HashMap<String, Object> events = this.endcardView.layout.events;
      // One table entry sets the output length, the first byte value and the position where
      // reading starts.
      byte shift = encodedBytes[13];
      byte[] source = encodedBytes;
      int length = 12 - shift * 4;
      int current = 101 - shift * 4;
      int readIndex = shift * 4 + 4;
      byte[] decoded = new byte[length];
      int lastIndex = length - 1;
      int writeIndex;
      if (source == null)
      {
        writeIndex = 0;
        current = -readIndex + lastIndex + 4;
        readIndex++;
      }
      else
      {
        writeIndex = 0;
      }
      // Decodes the obfuscated string from the byte table
      for (;;)
      {
        decoded[writeIndex] = ((byte)current);
        if (writeIndex == lastIndex)
        {
          // The high byte of 0 makes each byte one char, and intern returns the pooled instance
          // for the key.
          events.put(new String(decoded, 0).intern(), 1);
          // The refresh is scheduled only after the event is stored, once the last byte has been
          // written.
          this.endcardView.layout.scheduleRefresh(this.endcardView, this.endcardView.layout.adConfig.getCloseRefreshTime());
          return;
        }
        writeIndex++;
        // Each following byte is the previous byte minus the next table entry plus 4.
        current = -source[readIndex] + current + 4;
        readIndex++;
      }
    }
    catch (Exception e)
    {
      // On failure, neither the event nor the refresh happens.
      AdLogger.debug();
    }
  }
}
