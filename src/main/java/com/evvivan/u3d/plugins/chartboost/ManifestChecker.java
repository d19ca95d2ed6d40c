/*
 * Checks at run time that the app holds the permissions and declares the components the SDK needs,
 * and reads application meta-data, all through UnityPlayer.currentActivity. Each check logs a
 * message when something is missing. For checks marked as errors it also shows a long toast on the
 * UI thread while logEnabled is true. The check methods return false instead of throwing, so
 * callers decide whether to disable themselves.
 */
package com.evvivan.u3d.plugins.chartboost;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * This is simple implementation to make sure that needed runtime components are configured correctly.
 */
class ManifestChecker {
	private static final String LOG_TAG = "EvviVan-Chartboost-Ad";
	/**
	 * False turns toasts off; log lines are written either way.
	 */
	static boolean logEnabled = true;
	
	/**
	 * Get meta data.
	 * @param name meta data key
	 * @return meta data value
	 */
	static String getMetaData(String name){
	    // Returns null when the key is absent, the application has no meta-data bundle, or the
	    // lookup throws; bundle.getString also gives null for a value stored as another type.
	    String metaData = null;
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null) {
			    Bundle bundle = ai.metaData;
				if (bundle != null) {
				    metaData = bundle.getString(name);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metaData;
	}
    
    private static void showToast(String msg, int length) {
    	if (logEnabled) {
    		// Toasts must be shown from the UI thread, so the message is wrapped in a
    		// ToastRunnable and posted.
    		UnityPlayer.currentActivity.runOnUiThread(new ToastRunnable(msg, length));
    	}
    }
    
    /**
     * Check permission for a android permission
     * @param permission Android Permission String
     * @param warnTreatmentAsError true to report a missing permission as an error and also show a toast
     * @param warningAppendix Warning message appending
     * @return true, if permission was granted
     */
    static boolean checkPermission(String permission, boolean warnTreatmentAsError, String warningAppendix) {
    	boolean result = true;
    	// Counts as missing whenever the permission is not granted to this process.
    	if (UnityPlayer.currentActivity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)  {
    		// Example: missing INTERNET with the error flag and appendix "chartboost won't work"
    		// logs "EvviVan-Chartboost-Ad Error: Permission "android.permission.INTERNET" is not
    		// declared in AndroidManifest.xml, chartboost won't work." followed by the menu hint.
    		String msg = LOG_TAG+" " + (warnTreatmentAsError ? "Error" : "Warning") +": Permission \"" + permission + "\" is not declared in AndroidManifest.xml";
    		if (warningAppendix != null)
    			msg += ", "+warningAppendix+".";
    		else
    			msg += ".";
			msg += " " + "Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
   			Log.i(LOG_TAG, msg);
   			// Warnings are only logged; only errors reach the user as a toast.
   			if (warnTreatmentAsError)
   				showToast(msg, Toast.LENGTH_LONG);
    		result = false;
    	}
    	return result;
    }
    
    /**
     * Check if a class is in build or not
     * @param clsName class name
     * @return true if found
     */
    static boolean classExists(String clsName) {
        boolean result = true;
        try {
            // Class.forName also initializes the class, so its static initializers run on a
            // successful check.
            Class.forName(clsName);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
    
    static boolean checkActivity(String name, boolean warnTreatmentAsError, String warningAppendix) {
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		boolean result = true;
		try {
			// Only the NameNotFoundException matters; the returned ActivityInfo is discarded.
			pm.getActivityInfo(new ComponentName(UnityPlayer.currentActivity, name), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			String msg = LOG_TAG+" " + (warnTreatmentAsError ? "Error" : "Warning") +": Activity \"" + name + "\" is not declared in AndroidManifest.xml";
    		if (warningAppendix != null)
    			msg += ", "+warningAppendix+".";
    		else
    			msg += ".";
			msg += " " + "Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
   			Log.i(LOG_TAG, msg);
   			if (warnTreatmentAsError)
   				showToast(msg, Toast.LENGTH_LONG);			
			result = false;
		}
		return result;
	}
    
    /**
     * Always logs, and also shows a toast when logEnabled is true.
     */
    static void logInfo(String msg) {
    	Log.i(LOG_TAG, msg);
    	showToast(msg, Toast.LENGTH_LONG);
    }
    
    /**
     * Same pattern as checkActivity, applied to a broadcast receiver in the manifest.
     */
    static boolean checkReceiver(String name, boolean warnTreatmentAsError, String warningAppendix) {
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		boolean result = true;
		try {
			pm.getReceiverInfo(new ComponentName(UnityPlayer.currentActivity, name), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			String msg = LOG_TAG+" " + (warnTreatmentAsError ? "Error" : "Warning") +": Receiver \"" + name + "\" is not declared in AndroidManifest.xml";
    		if (warningAppendix != null)
    			msg += ", "+warningAppendix+".";
    		else
    			msg += ".";
			msg += " " + "Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
   			Log.i(LOG_TAG, msg);
   			if (warnTreatmentAsError)
   				showToast(msg, Toast.LENGTH_LONG);			
			result = false;
		}
		return result;
	}

}
