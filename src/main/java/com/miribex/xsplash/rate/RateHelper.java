package com.miribex.xsplash.rate;

import androidx.fragment.app.FragmentActivity;

import com.miribex.xsplash.R;
import com.miribex.xsplash.application.XSplashApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Counts app launches and shows the rate dialog once enough launches have passed, until the user
 * has rated or sent feedback. The static log calls send the dialog's analytics events.
 */
public class RateHelper {

    private final boolean alternateStyle;

    public RateHelper(boolean alternateStyle) {
        this.alternateStyle = alternateStyle;
    }

    public void showIfNeeded(FragmentActivity activity) {
        // A recreated screen gets its rate dialog back from the fragment manager.
        if (activity.getSupportFragmentManager().findFragmentByTag("rate") != null) {
            return;
        }
        // Every call past the dialog check counts a launch, including after the user has handled
        // the prompt.
        int launches = RatePrefs.increaseLaunchCount(activity);
        if (RatePrefs.isHandled(activity)
                || launches < activity.getResources().getInteger(R.integer.rate_min_launches)) {
            return;
        }
        RateDialogFragment dialog = new RateDialogFragment();
        dialog.setAlternateStyle(alternateStyle);
        dialog.show(activity.getSupportFragmentManager(), "rate");
        // Counted when the dialog is asked to show, not when the user sees it.
        RatePrefs.increaseShowCount(activity);
    }

    /**
     * Uses the application's static context, so events can be sent only after XSplashApplication
     * has been created.
     */
    private static void log(String event, String value) {
        MobclickAgent.onEvent(XSplashApplication.getContext(), event, value);
    }

    public static void logStyle(boolean alternateStyle) {
        log("rate_style", alternateStyle ? "alternate" : "default");
    }

    public static void logSelectedStars(String stars) {
        log("rate_selected_stars", stars);
    }

    public static void logLaterStars(String stars) {
        log("rate_later_stars", stars);
    }

    public static void logLaterShowCount(int count) {
        log("rate_later_show_count", String.valueOf(count));
    }

    public static void logLaterLaunchCount(int count) {
        log("rate_later_launch_count", String.valueOf(count));
    }

    public static void logRateClicked() {
        // Sent without a value, unlike the other events.
        MobclickAgent.onEvent(XSplashApplication.getContext(), "rate_clicked");
    }

    public static void logRateShowCount(int count) {
        log("rate_show_count", String.valueOf(count));
    }

    public static void logRateLaunchCount(int count) {
        log("rate_launch_count", String.valueOf(count));
    }
}
