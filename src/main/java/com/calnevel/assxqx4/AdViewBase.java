/*
 * Abstract FrameLayout base for banner ad views that keeps the placement, banner type, animation
 * name and requested width and height, leaving loading, parsing, sizing and timing to subclasses
 * through abstract methods. Every string it compares or logs is rebuilt at run time by
 * decodeString from a private byte table, so the setters check candidates against decoded values
 * rather than against the public constants. Each setter stores a value only when it matches one of
 * its decoded choices, and otherwise logs a warning and falls back to a decoded default.
 * createAnimation then reads bannerAnimation to build the matching entry or exit animation.
 */
package com.calnevel.assxqx4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
   Base frame layout for banner ad views. It holds the shared banner settings
   (placement, banner type, animation, size) and builds the banner animations.
 */
abstract class AdViewBase extends FrameLayout {
	final static int BANNER_WIDTH_TABLET				=		728;
	final static int BANNER_HEIGHT_TABLET				=		90;
	final static int BANNER_WIDTH_MOBILE				=		320;
	final static int BANNER_HEIGHT_MOBILE				=		50;
	final static int BANNER_MEDIUM_RECTANGLE_HEIGHT		=		250;
	final static int BANNER_MEDIUM_RECTANGLE_WIDTH		=		300;
	
	final static int TEXT_COLOR_DEFAULT					=		Color.WHITE;
	final static int BACKGROUND_COLOR_DEFAULT			=		Color.TRANSPARENT;
	protected static final String BANNER_TYPE_IMAGE = "image";
	protected static final String BANNER_TYPE_TEXT = "text";
	
	public static final String PLACEMENT_TYPE_INLINE = "inline";
	public static final String PLACEMENT_TYPE_INTERSTITIAL = "interstitial";
	public static final String ANIMATION_TYPE_LEFT_TO_RIGHT = "left_to_right";
	public static final String ANIMATION_TYPE_TOP_DOWN = "top_down";
	public static final String ANIMATION_TYPE_FADE = "fade";
	public static final String BANNER_TYPE_RICH_MEDIA = "rich_media";
	public static final String BANNER_TYPE_MEDIUM_RECTANGLE = "medium_rectangle";
	public static final String BANNER_TYPE_IN_APP_AD = "inappad";
	public static final String BANNER_TYPE_ABSTRACT_SMALL = "ABS";
	public static final String BANNER_TYPE_ABSTRACT_LARGE = "ABL";
	public static final String BANNER_TYPE_VIDEO = "video";
	static final String AD_TYPE_BAU = "BAU";
	static final String AD_TYPE_BACC = "BACC";
	static final String AD_TYPE_BACM = "BACM";
	
	protected static final int EVENT_BANNER_CLICK = 13;
	protected static final int EVENT_BANNER_ERROR = 89;
	protected static final int EVENT_BANNER_IMPRESSION = 14;
	
	/**
	 * Starts with the same decoded value that setPlacementType falls back to, so a view whose
	 * setter is never called behaves as if an unknown placement had been given.
	 */
	protected String placementType = decodeString(33, encodedStrings[196], encodedStrings[27]);
	/**
	 * Starts with the same decoded value that setBannerType uses as its fallback.
	 */
	protected String bannerType = decodeString(xorKey & 0x70, -encodedStrings[59], encodedStrings[27]);					
	/**
	 * Stays null until setBannerAnimation runs, and while it is null createAnimation returns null.
	 */
	protected String bannerAnimation; 
	/**
	 * Read from AdConfig once per instance, when the view is constructed.
	 */
	protected boolean isTestMode = AdConfig.isTestMode();
	/**
	 * Set by setHeight and setWidth, and zero until they are called.
	 */
	protected int cHeight;
	protected int cWidth;
			
	static final int REFRESH_AD = 0x1e;
	
	public abstract void loadAd();
	
	protected abstract void init() throws Exception;
	
	protected abstract void resizeBanner(int width, int height);
	
	protected abstract void loadRichMediaAd();
	
	protected abstract int getAdWidth();
	
	protected abstract int getAdHeight();
	
	protected abstract void loadBannerAd();
	
	protected abstract void updateTimer(int screenType);
	
	public abstract void stopAd();
	
	protected abstract void parseAd(JSONObject res, String bAd);
	
	protected abstract void getAd();
	
	/**
	 * These constructors only forward to FrameLayout; Android uses the AttributeSet form when it
	 * inflates the view from layout XML.
	 */
	protected AdViewBase(Context context) {
		super(context);
	}

	public AdViewBase(Activity activity) {
		super(activity);
	}

	public AdViewBase(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

	}
	
	public void setBannerAnimation(String animationType){
		// Three decoded names are accepted, and the second is tested with endsWith, so any string
		// ending in that name is stored unchanged.
		if(animationType != null && 
				  (animationType.equals(decodeString(35, 57, encodedStrings[45])) || animationType.endsWith(decodeString(encodedStrings[29] - 1, (encodedStrings[29] - 1) | 0xc0, encodedStrings[12])) ||
						  animationType.equals(decodeString(31, 139, encodedStrings[31])))){
			this.bannerAnimation = animationType;
			
		}else{
			// A null or unknown name is logged and replaced by the first decoded name, which is
			// the one createAnimation maps to a fade.
			LOG.warn(decodeString(encodedStrings[24], 117, encodedStrings[70] + 1) + animationType);
			this.bannerAnimation = decodeString(35, 57, encodedStrings[45]);
		}
	}
	
	public void setPlacementType(String placementType){
		// Two placement names are accepted; anything else, null included, is logged and reset to
		// the field's starting value.
		if(placementType != null && (placementType.equals(decodeString(33, encodedStrings[196], encodedStrings[27])) || 
				placementType.equals(decodeString(encodedStrings[29], 150, encodedStrings[27])))){
			this.placementType = placementType;
		}else{
			LOG.warn(decodeString(encodedStrings[5], encodedStrings[5] | 0x36, encodedStrings[70] + 1) + placementType);
			this.placementType = decodeString(33, encodedStrings[196], encodedStrings[27]);
		}
	}
	
	public void setBannerType(String bannerType){
		// Six decoded type names are accepted, and an accepted value is logged at info level
		// before it is stored.
		if(bannerType != null &&
				(bannerType.equals(decodeString(xorKey & 0x70, -encodedStrings[59], encodedStrings[27])) || bannerType.equals(decodeString(encodedStrings[7] + 1, 192, encodedStrings[30]))||bannerType.equals(decodeString(29, encodedStrings[45], encodedStrings[98]))||
				bannerType.equals(decodeString(-encodedStrings[105], -encodedStrings[97], 53)) || bannerType.equals(decodeString(-encodedStrings[105], encodedStrings[103], 53)) || bannerType.equals(decodeString(xorKey & 0x77, encodedStrings[111], encodedStrings[5]))))
		{	
			LOG.info(decodeString(encodedStrings[85], xorKey, 35) + bannerType);
			this.bannerType = bannerType;
		}else{
			// warnLen is passed to decodeString both as len and, halved by the unsigned shift, as
			// off, so one table entry fixes both the start position and the first character of the
			// warning prefix.
			int warnLen = encodedStrings[85] | 0x49;
			LOG.warn(decodeString(encodedStrings[85], warnLen, warnLen >>> 1) + bannerType);
			this.bannerType = decodeString(xorKey & 0x70, -encodedStrings[59], encodedStrings[27]);
		}
	}
	
	/**
	 * Returns an exit animation when isOutAnimation is true and an entry animation otherwise; a
	 * null bannerAnimation, or a name that matches no branch, yields null, so callers must handle
	 * a null result.
	 */
	protected Animation createAnimation(boolean isOutAnimation) {
		Animation animation = null;

		if (isOutAnimation) {
			if (bannerAnimation != null
					&& bannerAnimation.equals(decodeString(35, 57, encodedStrings[45]))) {
				// The exit fade runs 700 ms, shorter than the 1200 ms entry fade.
				animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(700);
			} else if (bannerAnimation != null && 
					bannerAnimation.equals(decodeString(encodedStrings[29] - 1, (encodedStrings[29] - 1) | 0xc0, encodedStrings[12]))) {
				// Slides the banner right by one parent width, with the x offset going from 0 to
				// 1.0 of the parent, over 900 ms on an accelerating curve.
				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				animation.setDuration(900);
				animation.setInterpolator(new AccelerateInterpolator());
			}else if (bannerAnimation != null && bannerAnimation
					.equals(decodeString(31, 139, encodedStrings[31]))) {
				// Slides the banner down by one parent height, with the y offset going from 0 to
				// 1.0.
				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 1.0f);
				animation.setDuration(900);
				animation.setInterpolator(new AccelerateInterpolator());
			}

		} else {
			if (bannerAnimation != null && bannerAnimation
					.equals(decodeString(35, 57, encodedStrings[45]))) {
				animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(1200);
			} else if (bannerAnimation != null
					&& bannerAnimation
							.equals(decodeString(encodedStrings[29] - 1, (encodedStrings[29] - 1) | 0xc0, encodedStrings[12]))) {
				// Mirror of the horizontal exit: the banner starts one parent width to the left
				// (-1.0) and ends in place.
				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				animation.setDuration(900);
				animation.setInterpolator(new AccelerateInterpolator());
			} else if (bannerAnimation != null && bannerAnimation
					.equals(decodeString(31, 139, encodedStrings[31]))) {
				// The banner starts one parent height above its place (-1.0) and drops in.
				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				animation.setDuration(900);
				animation.setInterpolator(new AccelerateInterpolator());
			}
		}
		return animation;
	}
	
	public void setWidth(int adWidth) {
		// Logs the width after a decoded prefix and stores it without a range check, so zero and
		// negative values are kept.
		LOG.info(decodeString(24, 206, 35) + adWidth);
		cWidth = adWidth;
	}

	public void setHeight(int adHeight) {
		LOG.info(decodeString(encodedStrings[7] + 1, 132, 35) + adHeight);
		cHeight = adHeight;
	}
	/**
	 * A single method with no arguments that callers implement to run one action.
	 */
	interface Callback {
		void execute();
	}
	
	/**
	 * Source table for decodeString, read as signed bytes; several entries are also reused as
	 * numeric arguments in the decode calls, so changing one entry can alter more than one decoded
	 * string.
	 */
	private final static byte encodedStrings[] = {
        101, 125, -103, 100, 8, 0, -13, 22, 
        -20, 6, 17, -18, 10, 3, 0, -11, 
        -17, -14, 1, 12, -4, 8, 72, -86, 
        15, 6, -15, 13, 47, 27, 9, 2, 
        -4, -11, 9, 15, -18, 14, 3, -16, 
        20, -12, 8, -4, 8, 16, -18, 5, 
        -3, 13, -5, 3, -17, -14, 1, 12, 
        -4, 8, 72, -65, 2, -12, 1, 10, 
        -12, 83, -83, -4, 10, 12, 44, 27, 
        -4, -5, 16, -12, 0, 0, 12, -10, 
        12, 9, -10, 6, 0, 18, -4, -10, 
        -7, 10, -17, -14, 1, 12, -4, 8, 
        72, -71, 4, -3, 3, 0, -11, 59, 
        27, -36, -7, 22, -10, 4, 6, 69, 
        -64, -12, 6, -3, 13, -18, 12, -5, 
        2, 79, -83, -4, 10, 12, 44, 27, 
        2, -1, 1, -36, -7, 22, -10, 4, 
        6, 69, -65, 2, -12, 1, 10, -12, 
        83, -83, -4, 10, 12, 44, 27, 0, 
        -9, 14, 6, 0, -9, -4, 14, -14, 
        1, 16, -2, 0, -16, 6, -2, 0, 
        -36, -7, 22, -10, 4, 6, 69, -79, 
        5, 12, -1, -1, -7, 9, -8, -5, 
        85, -83, -4, 10, 12, 70, -69, -8, 
        -2, 83, -81, 10, 7, -4, 73, -76, 
        9, 2, -4, 9, 40, 27, 10, 7, 
        -4, 10, -13, 9, 2, -4, 9, -4, 
        3, 4, -4, 10, 2, -19, 2, -1, 
        -9
    };

	
	/**
	 * Mutable static that is masked into several decodeString arguments; changing it changes the
	 * default banner type and other decoded strings.
	 */
	private static int xorKey = 170;
	
	// Rebuilds a string from the encoded table: each next character is the
	// previous one minus the table entry plus one.
	private static String decodeString(int index, int len, int off){
		// The output length is 39 minus index, so index must be at most 38: 39 gives an empty
		// array that out[0] then overruns, and a larger index gives a negative size.
		int sz = 39 - index;
		// The table position of the first difference is 222 minus len, and sz-1 entries are read
		// from there, so len must keep that whole run inside the table.
		int offset = 222 - len;
		byte[] strsource = encodedStrings;
		// The first character code is 118 minus off, and it is written before any table entry is
		// read.
		int i = 118 - off;

		byte[] out = new byte[sz];
		int max = sz - 1;
		int c;
		if (strsource == null) {
			i = -offset + i + 1;
			offset++;
			c = 0;
		} else {
			c = 0;
		}
		for (;;) {
			// With generic numbers, a start of 100 followed by entries 3 and -2 gives 100, then
			// 100-3+1=98, then 98+2+1=101.
			out[c] = (byte)i;
			if (c == max) break;
			c++;
			i = -strsource[offset++] + i + 1;
		}
		// The byte constructor with high byte 0 maps each byte to a char from 0 to 255, so a
		// negative byte becomes a char above 127; intern returns the pooled instance of the
		// result.
		return new String(out, 0).intern();
	}
}
