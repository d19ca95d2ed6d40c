/*
 * Runnable that shows a cached more-apps page for the trimmed location; a null or blank location
 * becomes "Default". It clears moreAppsWanted only when a page was cached and shown.
 */
package com.evvivan.u3d.plugins.chartboost;

import com.chartboost.sdk.Chartboost;

class ShowMoreAppsTask implements Runnable {

    final ChartboostAgent owner;

    private final String location;

    ShowMoreAppsTask(ChartboostAgent owner, String location)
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

        if (Chartboost.hasMoreApps(loc_str))
        {
            Chartboost.showMoreApps(loc_str);
            owner.moreAppsWanted = false;
        }
        else
        {
            // With nothing cached, only the flag is reset; moreAppsWanted stays true.
            owner.moreAppsHold = false;
        }
    }

}
