package com.evvivan.u3d.plugins.chartboost;

import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

// Instances of this class generally are only run on the UI thread.
class ToastRunnable implements Runnable {
	private final String message;
	private final int duration;
	/**
	 * Holds the text and a Toast duration constant, such as Toast.LENGTH_LONG, until the UI thread
	 * runs it.
	 */
	ToastRunnable(String message, int duration) {
		this.message = message;
		this.duration = duration;
	}
	
	@Override
	public void run() {
		Toast.makeText(UnityPlayer.currentActivity, message, duration).show();		
	}
}
