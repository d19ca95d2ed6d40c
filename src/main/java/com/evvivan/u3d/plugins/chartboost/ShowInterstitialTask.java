/*
 * Runnable that shows a cached interstitial for the trimmed location; a null or blank location
 * becomes "Default". It clears interstitialWanted only when an ad was cached and shown.
 */
package com.evvivan.u3d.plugins.chartboost;

import com.chartboost.sdk.Chartboost;

class ShowInterstitialTask implements Runnable {

    final ChartboostAgent owner;

    private final String location;

    ShowInterstitialTask(ChartboostAgent owner, String location)
    {
        this.owner = owner;

        this.location = location;
    }

    @Override
    public void run()
    {
        String loc_str;
        if (location == null || location.trim().length() <= 0)
        {
            loc_str = "Default";
        }
        else {
            loc_str = location.trim();
        }

        if (Chartboost.hasInterstitial(loc_str))
        {
            Chartboost.showInterstitial(loc_str);
            owner.interstitialWanted = false;
        }
        else
        {
            // With no cached ad, only the flag is reset; interstitialWanted stays true.
            owner.interstitialHold = false;
        }
    }

}
