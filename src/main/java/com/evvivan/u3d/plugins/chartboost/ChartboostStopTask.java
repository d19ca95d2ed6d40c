/*
 * Runnable that passes the owning agent's activity to Chartboost.onStop when run.
 */
package com.evvivan.u3d.plugins.chartboost;

import com.chartboost.sdk.Chartboost;

class ChartboostStopTask implements Runnable {

    final ChartboostAgent owner;

    ChartboostStopTask(ChartboostAgent owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Chartboost.onStop(owner.activity);
    }

}
