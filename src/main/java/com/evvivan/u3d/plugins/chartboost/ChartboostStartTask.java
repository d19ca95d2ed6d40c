/*
 * Runnable that passes the owning agent's activity to Chartboost.onStart when run.
 */
package com.evvivan.u3d.plugins.chartboost;

import com.chartboost.sdk.Chartboost;

class ChartboostStartTask implements Runnable {

    final ChartboostAgent owner;

    ChartboostStartTask(ChartboostAgent owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Chartboost.onStart(owner.activity);
    }

}
