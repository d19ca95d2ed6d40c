/*
 * Checks the app id and API key before every ad request and asks once for EULA consent, holding
 * the requests made while the dialog is open and running them only on accept. It then shows local
 * views: a bottom banner, a full-screen dialog playing a VpaidLayout, a notification, or a pinned
 * shortcut.
 */
package com.calnevel.assxqx4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's ad engine. It serves placeholder ads from this machine: a 360 banner,
 * a smartwall that plays a placeholder video ad in a VpaidLayout, a push notification and a
 * home-screen shortcut. Each ad call first needs the app id and API key, and the EULA accepted.
 */
public class Main {
	static final String AD_SERVER = "http://localhost/ad/";
	static final String LANDING = AD_SERVER + "landing";
	private static final String ICON_XML = "<Icon><StaticResource creativeType=\"image/png\"><![CDATA[%s]]></StaticResource>"
			+ "<IconClicks><IconClickThrough>" + LANDING + "</IconClickThrough>"
			+ "<IconClickTracking>" + AD_SERVER + "track/icon-click</IconClickTracking></IconClicks></Icon>";
	private static final String EULA_ACCEPTED = "eula_accepted";

	private final Activity activity;
	private final AdListener listener;
	private final List<Runnable> waiting = new ArrayList<Runnable>();
	private View banner360;
	private boolean smartwallCached;

	public Main(Activity activity, AdListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	static boolean configured(AdListener listener) {
		if (AdConfig.getAppId() != 0 && AdConfig.getApiKey() != null && AdConfig.getApiKey().length() > 0) {
			return true;
		}
		listener.onError(AdListener.ErrorType.MISSING_CONFIG, "Set the app id and the API key first");
		return false;
	}

	static TextView placeholder(Context context, String text, int color) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/** Runs the ad once the config is set and the EULA accepted, asking for it first. */
	private void request(AdListener l, Runnable ad) {
		if (!configured(l)) {
			return;
		}
		final SharedPreferences prefs = activity.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
		if (prefs.contains(EULA_ACCEPTED)) {
			if (prefs.getBoolean(EULA_ACCEPTED, false)) {
				activity.runOnUiThread(ad);
			}
			return;
		}
		waiting.add(ad);
		if (waiting.size() == 1) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					showEula(prefs);
				}
			});
		}
	}

	private void showEula(final SharedPreferences prefs) {
		boolean spanish = AdConfig.getEulaLanguage() == AdConfig.EulaLanguage.SPANISH;
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				boolean accepted = which == DialogInterface.BUTTON_POSITIVE;
				prefs.edit().putBoolean(EULA_ACCEPTED, accepted).apply();
				if (AdConfig.getEulaListener() != null) {
					AdConfig.getEulaListener().optinResult(accepted);
				}
				if (accepted) {
					for (Runnable ad : waiting) {
						ad.run();
					}
				}
				waiting.clear();
			}
		};
		new AlertDialog.Builder(activity)
				.setTitle(spanish ? "Condiciones de uso" : "Terms of use")
				.setMessage(spanish ? "Este juego muestra anuncios. Acepta las condiciones?" : "This game shows ads. Do you accept the terms?")
				.setPositiveButton(spanish ? "Aceptar" : "Accept", answer)
				.setNegativeButton(spanish ? "Rechazar" : "Decline", answer)
				.setCancelable(false)
				.show();
		if (AdConfig.getEulaListener() != null) {
			AdConfig.getEulaListener().showingEula();
		}
	}

	public void start360BannerAd(final Activity a, final AdListener l) {
		request(l, new Runnable() {
			public void run() {
				l.onAdLoading();
				banner360 = placeholder(a, "360 banner ad", Color.rgb(106, 27, 154));
				banner360.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						l.onAdClicked();
					}
				});
				a.addContentView(banner360, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						AdSettings.getInstance(a, null).dp(50), Gravity.BOTTOM));
				l.onAdLoaded();
			}
		});
	}

	public void remove360BannerAd(Activity a, AdListener l) {
		if (banner360 != null) {
			((ViewGroup) banner360.getParent()).removeView(banner360);
			banner360 = null;
			l.onAdClosed();
		}
	}

	public void startInterstitialAd(AdConfig.AdType adType, final AdListener l) {
		request(l, new Runnable() {
			public void run() {
				l.onAdLoading();
				if (AdConfig.isCachingEnabled()) {
					smartwallCached = true;
					l.onAdCached(AdConfig.AdType.smartwall);
				} else {
					showSmartwall(l);
				}
			}
		});
	}

	public void showCachedAd(AdConfig.AdType adType, final AdListener l) {
		request(l, new Runnable() {
			public void run() {
				if (!smartwallCached) {
					l.onError(AdListener.ErrorType.NO_CACHED_AD, "No ad is cached");
					return;
				}
				smartwallCached = false;
				showSmartwall(l);
			}
		});
	}

	private void showSmartwall(final AdListener l) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		VpaidLayout layout = new VpaidLayout(activity, new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				l.onAdClosed();
			}
		});
		dialog.show();
		try {
			layout.play(new XmlParser.IconParser(String.format(ICON_XML, VpaidLayout.class.getResource("placeholder_icon.png"))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		l.onAdLoaded();
		l.onAdExpanded();
	}

	public void startPushAd() {
		request(listener, new Runnable() {
			public void run() {
				NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.createNotificationChannel(new NotificationChannel("ads", "Ads", NotificationManager.IMPORTANCE_DEFAULT));
				Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(LANDING));
				manager.notify(1, new Notification.Builder(activity, "ads")
						.setSmallIcon(activity.getApplicationInfo().icon)
						.setContentTitle("Placeholder push ad")
						.setContentText(LANDING)
						.setContentIntent(PendingIntent.getActivity(activity, 0, open, PendingIntent.FLAG_IMMUTABLE))
						.setAutoCancel(true)
						.build());
			}
		});
	}

	public void startIconAd() {
		request(listener, new Runnable() {
			public void run() {
				ShortcutInfo shortcut = new ShortcutInfo.Builder(activity, "placeholder_ad")
						.setShortLabel("Placeholder ad")
						.setIcon(Icon.createWithResource(activity, activity.getApplicationInfo().icon))
						.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LANDING)))
						.build();
				activity.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
			}
		});
	}
}
