/*
 * Runnable that marks an interstitial as wanted and sets interstitialHold to the inverse of
 * showAfterCache, then asks Chartboost to cache one. A null or blank location becomes "Default",
 * and " level1 " is trimmed to "level1".
 */
package com.evvivan.u3d.plugins.chartboost;

import com.chartboost.sdk.Chartboost;

class CacheInterstitialTask implements Runnable {

    final ChartboostAgent owner;

    private final boolean showAfterCache;
    private final String location;

    CacheInterstitialTask(ChartboostAgent owner, boolean showAfterCache, String location)
    {
        this.owner = owner;

        this.showAfterCache = showAfterCache;
        this.location = location;
    }

    @Override
    public void run()
    {
        owner.interstitialHold = !showAfterCache;
        owner.interstitialWanted = true;

        String loc_str;
        if (location == null || location.trim().length() <= 0)
        {
            loc_str = "Default";
        }
        else {
            loc_str = location.trim();
        }

        Chartboost.cacheInterstitial(loc_str);
    }

}
