/*
 * Runnable that marks a more-apps page as wanted and sets moreAppsHold to the inverse of
 * showAfterCache, then asks Chartboost to cache one. A null or blank location becomes "Default",
 * and " level1 " is trimmed to "level1".
 */
package com.evvivan.u3d.plugins.chartboost;

import com.chartboost.sdk.Chartboost;

class CacheMoreAppsTask implements Runnable {

    final ChartboostAgent owner;

    private final boolean showAfterCache;
    private final String location;

    CacheMoreAppsTask(ChartboostAgent owner, boolean showAfterCache, String location)
    {
        this.owner = owner;

        this.showAfterCache = showAfterCache;
        this.location = location;
    }

    @Override
    public void run()
    {
        owner.moreAppsHold = !showAfterCache;
        owner.moreAppsWanted = true;

        String loc_str;
        if (location == null || location.trim().length() <= 0)
        {
            loc_str = "Default";
        }
        else {
            loc_str = location.trim();
        }

        Chartboost.cacheMoreApps(loc_str);
    }

}
