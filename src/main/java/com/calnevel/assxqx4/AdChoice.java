/*
 * A small ad-choice badge view that starts as a collapsed icon and expands to a label with a
 * second image when tapped. Tapping the icon shows the expanded layout with a rounded background
 * and posts hideRunnable to collapse it after 8 seconds. Tapping the expanded layout collapses it
 * at once, cancels that timer, opens ChoiceDialog and then calls listener.onClosed. ChoiceDialog
 * shows HTML from AdSettings, or a fixed link, in a WebView. All sizes, margins, the corner radius
 * and the bitmap come from the AdSettings instance fetched in the constructor. Every visible
 * string is rebuilt at runtime by a decodeString method from a byte table.
 */
package com.calnevel.assxqx4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AdChoice extends LinearLayout implements View.OnClickListener {
	/**
	 * Byte table read by the outer decodeString: its entries are the steps between consecutive
	 * characters, and single entries also serve as offset arguments at the call sites.
	 */
	private static final byte[] encodedStrings = { 36, -66, -94, -69, -41, 4, -13, 75, -77, 2, -16, -3, 74, -71, -13, -1, 2, -12, 2, -3, -51, 9, 0, -23, 7, -9, 3, 67, -77, -9, 4, -13, 75, -77, 2, -16, -3, -55, 17, -6, -15, -8, 7, -10, -3, 74, -83, 8, -4, -22, -1, -4, 9, -3, 64, -77, -9, 74, -72, -1, -4, 61, -71, -13, -1, 2, -12, -25, -11, -12, 10, -9, 3, 67, -84, -6, 5, -17, 17, -6, -26, 85, -84, -3, -1, -1, 2, -26, -39, 29, -41, -11, 2, 2, -6, -18 };
	/**
	 * Read only in the catch of onClick, where it is masked with 0x70 to form one decodeString
	 * argument.
	 */
	private static int key = 172;


    private Context context;

    /**
     * Callbacks to the owner; onClosed fires after the expanded badge is tapped and the dialog has
     * been shown.
     */
    interface AdChoiceListener {
        void onClosed();
        void onVisibilityChanged(boolean visible);
    }

    private AdChoiceListener listener;

    /**
     * In every path shown, exactly one of the two is VISIBLE: iconLayout while collapsed,
     * expandedLayout while expanded; both stay attached and only their visibility changes.
     */
    private LinearLayout iconLayout, expandedLayout;

    /**
     * Fetched with AdSettings.getInstance in the constructor and also read by ChoiceDialog for its
     * HTML content.
     */
    private AdSettings settings;

    /**
     * Collapses back to the icon and replaces the rounded drawable with plain white at 0.7 alpha;
     * the expanded-layout tap removes it first, so an old timer cannot collapse a badge the user
     * reopened within 8 seconds.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            expandedLayout.setVisibility(View.GONE);
            setBackgroundColor(Color.WHITE);
            setAlpha(0.7F);
            iconLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        // A failure in either branch is logged here instead of escaping the click. Examples are a
        // null handler while the view is detached, a failed cast, or a failure while building the
        // dialog.
        try {
            if (v == iconLayout) {
                AdLogger.log(decodeString(encodedStrings[47], encodedStrings[15], encodedStrings[76]));

                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.RECTANGLE);
                bg.setColor(Color.WHITE);
                // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the bottom-left corner is rounded; one drawable instance is set on both
                // this view and expandedLayout.
                bg.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, settings.getCornerRadius(), settings.getCornerRadius() });

                // setBackground exists from API 16; older releases use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    expandedLayout.setBackground(bg);
                    setBackground(bg);
                } else {
                    expandedLayout.setBackgroundDrawable(bg);
                    setBackgroundDrawable(bg);
                }

                expandedLayout.setVisibility(View.VISIBLE);
                iconLayout.setVisibility(View.GONE);
                // Schedules the auto-collapse after 8000 ms on this view's own handler, which
                // exists only while the view is attached.
                getHandler().postDelayed(hideRunnable, 8000L);
            } else if (v == expandedLayout) {
                AdLogger.log(decodeString(-encodedStrings[6], encodedStrings[61] + 1, encodedStrings[22]));
                getHandler().removeCallbacks(hideRunnable);
                expandedLayout.setVisibility(View.GONE);
                setBackgroundColor(Color.WHITE);
                setAlpha(0.7F);
                iconLayout.setVisibility(View.VISIBLE);
                (new ChoiceDialog((Activity) context)).show();
                if (listener != null) {
                    listener.onClosed();
                }
            }

        } catch (Exception e) {
            AdLogger.logError(decodeString(-encodedStrings[49], key & 0x70, encodedStrings[24]), e);
        }
    }


    public AdChoice(Context context,  AdChoiceListener listener) throws NullPointerException {
        super(context);
        AdLogger.log(decodeString(encodedStrings[21], -encodedStrings[40], encodedStrings[47]));

        this.context = context;
        this.listener = listener;
        this.settings = AdSettings.getInstance(context, null);
        setBackgroundColor(Color.WHITE);
        setAlpha(0.7F);

        iconLayout = new LinearLayout(context);
        iconLayout.setBackgroundColor(Color.WHITE);
        iconLayout.setAlpha(0.7F);
        // Collapsed badge: a square of getIconLayoutSize pixels around an image of
        // getImageSize(false) with the same margin on all four sides.
        iconLayout.setLayoutParams(new LinearLayout.LayoutParams(settings.getIconLayoutSize(), settings.getIconLayoutSize()));
        ImageView icon = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(settings.getImageSize(false), settings.getImageSize(false));
        iconParams.setMargins(settings.getIconMargin(), settings.getIconMargin(), settings.getIconMargin(), settings.getIconMargin());
        icon.setLayoutParams(iconParams);
        icon.setBackgroundColor(Color.TRANSPARENT);
        if (this.settings != null && this.settings.hasIconBitmap()) {
            icon.setImageBitmap(this.settings.getIconBitmap());
        }
        iconLayout.addView(icon);

        expandedLayout = new LinearLayout(context);
        expandedLayout.setBackgroundColor(Color.WHITE);
        expandedLayout.setAlpha(0.7F);
        expandedLayout.setLayoutParams(new LinearLayout.LayoutParams(settings.getExpandedWidth(), settings.getExpandedHeight()));
        TextView label = new TextView(context);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = settings.getLabelLeftMargin();
        labelParams.bottomMargin = settings.getLabelBottomMargin();
        labelParams.rightMargin = settings.getLabelRightMargin();
        label.setLayoutParams(labelParams);
        label.setMaxEms(50);
        // The label text is built by decodeString; setMaxEms(50) caps its width, and the 11 sp
        // size follows the user's font scale.
        label.setText(decodeString(encodedStrings[22], -encodedStrings[46], encodedStrings[21]));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        label.setTextColor(Color.BLACK);
        ImageView closeIcon = new ImageView(context);
        // The close image uses the getImageSize(true) size but the same bitmap as the collapsed
        // icon.
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(settings.getImageSize(true), settings.getImageSize(true));
        closeParams.topMargin = settings.getCloseIconVerticalMargin();
        closeParams.bottomMargin = settings.getCloseIconVerticalMargin();
        closeParams.rightMargin = settings.getIconMargin();
        closeIcon.setLayoutParams(closeParams);
        closeIcon.setBackgroundColor(Color.TRANSPARENT);
        if (this.settings != null && this.settings.hasIconBitmap()) {
            closeIcon.setImageBitmap(this.settings.getIconBitmap());
        }

        expandedLayout.addView(label);
        expandedLayout.addView(closeIcon);

        // Starts collapsed. One listener serves both layouts and tells them apart by identity in
        // onClick.
        expandedLayout.setVisibility(View.GONE);


        iconLayout.setOnClickListener(this);
        expandedLayout.setOnClickListener(this);

        addView(iconLayout);
        addView(expandedLayout);
    }

    /**
     * Modal dialog with a dark header title, a WebView in the middle and a dark footer button that
     * dismisses it. Touching outside does not close it, but back does, since it stays cancelable.
     */
    final class ChoiceDialog extends Dialog {
		/**
		 * This dialog has its own table; inside ChoiceDialog, this table and the inner
		 * decodeString hide the outer class's members of the same names.
		 */
		private static final byte[] encodedStrings = { 22, 61, 120, 47, 24, 11, 28, -4, 29, 9, 10, -3, -14, 22, -4, 30, 7, -58, 68, 23, 4, 10, 52, 14, 15, -3, 46, 11, 11, 11, 11, 11, 48, 17, -4, 24, -2, 25, 12, -60, 32, 42, 29, -3, 10, -57, 44, 46, 29, -6, 24, 13, 0, 21, 1, 16, 4, -60, 77, 34, -78, 44, 51, 20, 9, 16, 9, 0, 23, 11, 7, -43, 0, 11, 63, 12, 21, -2, 26, -55, 62, 19, 20, 9, 16, 9, 0, -47, 64, 23, 9, -51, 61, 26, -54, 69, 16, 1, 12, 30, -63, 69, 23, 4, 10 };
		private static int key = 158;

        private final Activity activity;

        protected ChoiceDialog(Activity activity) {
            super(activity, android.R.style.Theme_Holo_Dialog_MinWidth);

            this.activity = activity;

            setCanceledOnTouchOutside(false);
            setCancelable(true);
            // requestFeature has to run before setContentView, which is why it comes before the
            // layout is built.
            getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);

            // Fallback URL, loaded when the settings supply no HTML.
            String link = decodeString(encodedStrings[74], encodedStrings[52], encodedStrings[38]);

            // Pixel density scales the dp sizes below. At density 2.0 the 50 dp header is 100 px,
            // and the button margins are 60 px at the sides and 20 px above and below.
            float dp = activity.getResources().getDisplayMetrics().density;

            RelativeLayout layout = new RelativeLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(layoutParams);

            LinearLayout header = new LinearLayout(activity);
            // Fixed ids 10 and 11 let the WebView's ABOVE and BELOW rules refer to the footer and
            // the header.
            header.setId(10);
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * dp));
            headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            header.setLayoutParams(headerParams);
            header.setBackgroundColor(Color.DKGRAY);
            TextView title = new TextView(activity);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER;
            title.setLayoutParams(titleParams);

            title.setText(decodeString(encodedStrings[6] - 1, encodedStrings[54], -encodedStrings[71]));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                title.setTextAppearance(android.R.style.TextAppearance_DialogWindowTitle);
            } else {
                title.setTextAppearance(activity, android.R.style.TextAppearance_DialogWindowTitle);
            }
            // Color.parseColor throws IllegalArgumentException on a malformed string; that would
            // leave the constructor and end in onClick's catch.
            title.setTextColor(Color.parseColor(decodeString(encodedStrings[53], encodedStrings[53] | 10, 'Q')));
            title.setGravity(Gravity.CENTER);
            header.addView(title);

            LinearLayout footer = new LinearLayout(activity);
            footer.setId(11);
            footer.setBackgroundColor(Color.DKGRAY);
            RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            footer.setLayoutParams(footerParams);

            Button close = new Button(activity);
            // Keeps the built label's own case instead of the button theme's upper-casing.
            close.setAllCaps(false);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int m = (int) (30 * dp);
            int p = (int) (10 * dp);
            btnParams.setMargins(m, p, m, p);
            close.setLayoutParams(btnParams);
            close.setText(decodeString(encodedStrings[33], encodedStrings[59] - 1, (encodedStrings[59] - 1) | 16));
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.parseColor(decodeString(-encodedStrings[54], (-encodedStrings[54]) & 31, 'Q')));
            close.setTextColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                close.setTextAppearance(android.R.style.TextAppearance_Medium);
            } else {
                close.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
            }
            footer.addView(close);

            WebView web = new WebView(activity);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            webParams.addRule(RelativeLayout.ABOVE, footer.getId());
            webParams.addRule(RelativeLayout.BELOW, header.getId());
            web.setLayoutParams(webParams);
            // The encoding string built here is built again, with the same arguments, for
            // loadDataWithBaseURL below.
            web.getSettings().setDefaultTextEncodingName(decodeString(encodedStrings[20] + 1, encodedStrings[59] - 1, (encodedStrings[59] - 1) - 2));
            // Turns off file and content access. Content access exists from API 11 and the two
            // file-URL switches from API 16, hence the version guards.
            web.getSettings().setAllowFileAccess(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                web.getSettings().setAllowContentAccess(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                web.getSettings().setAllowFileAccessFromFileURLs(false);
                web.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            web.setWebChromeClient(new WebChromeClient());
            web.setWebViewClient(new UrlOpenClient());
            web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // Non-empty HTML from settings takes precedence and loads with a null base URL; null
            // or empty HTML falls back to the fixed link.
            if (settings.getHtmlContent() != null && !settings.getHtmlContent().isEmpty()) {
                web.loadDataWithBaseURL(null, settings.getHtmlContent(), decodeString(encodedStrings[9], encodedStrings[8], encodedStrings[52]), decodeString(encodedStrings[20] + 1, encodedStrings[59] - 1, (encodedStrings[59] - 1) - 2), null);
            } else {
                web.loadUrl(link);
            }

            layout.addView(header);
            layout.addView(footer);
            // Added after the header and footer. RelativeLayout resolves the ABOVE and BELOW rules
            // by id, whatever the order in which views are added.
            layout.addView(web);


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setContentView(layout);
        }

        /**
         * Hands every link the page navigates to over to an ACTION_VIEW intent and returns true,
         * so the WebView never loads a followed link itself, even when no app can open it. The
         * dialog's own loadUrl or loadDataWithBaseURL call does not pass through here.
         */
        private final class UrlOpenClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets startActivity run on the outer class's context field, which is
                    // whatever Context was passed to AdChoice.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    AdLogger.logError("Could not open " + url, e);
                }
                return true;
            }
        }

        // Rebuilds an obfuscated string from the dialog's encoded byte table.
        private static String decodeString(int indexOffset, int lengthOffset, int valueOffset) {
            // The result has 38 - lengthOffset chars. The first is 116 - valueOffset; each later
            // one is the previous value plus the table byte at the next index, starting at
            // indexOffset + 5, minus 11. The length must be at least 1, or out[0] throws.
            byte[] data = encodedStrings;
            int value = 116 - valueOffset;
            int index = indexOffset + 4;
            int length = 38 - lengthOffset;
            byte[] out = new byte[length];
            int pos = 0;
            if (data == null) {
                value = length + index - 11;
            }

            while (true) {
                int next = pos + 1;
                out[pos] = (byte) value;
                if (next == length) {
                    // The String(byte[], int) constructor with high byte 0 turns each byte's
                    // unsigned value into a char from 0 to 255; intern returns one shared instance
                    // per distinct result.
                    return (new String(out, 0)).intern();
                }

                index++;
                value = data[index] + value - 11;
                pos = next;
            }
        }
    }

    // Rebuilds an obfuscated string from the encoded byte table.
    private static String decodeString(int lengthOffset, int indexOffset, int valueOffset) {
        // The result has lengthOffset + 9 chars. The first is 83 - 2 * valueOffset; each later one
        // is the previous value minus the table byte at the next index, starting at indexOffset +
        // 5, minus 4. Each char keeps only the low 8 bits of its value. With lengthOffset 0 the
        // loop writes 9 chars and returns when pos reaches 8; lengthOffset must be at least -8.
        byte[] data = encodedStrings;
        int length = lengthOffset + 9;
        int index = indexOffset + 4;
        int value = 83 - valueOffset * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;
        if (data == null) {
            value = -value + index - 4;
        }

        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return (new String(out, 0)).intern();
            }

            value = -data[index] + value - 4;
            pos++;
        }
    }
}
