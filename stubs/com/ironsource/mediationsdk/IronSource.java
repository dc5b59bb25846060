package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Stand-in for the ad mediation SDK: it fetches and shows no ads. It logs each call, so that a run
 * shows where ads would be, and calls the app's listeners on the main thread as the SDK does.
 */
public class IronSource {
    static final String TAG = "IronSource";
    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    public static void setMetaData(String key, String value) {
        Log.i(TAG, "setMetaData " + key + "=" + value);
    }

    public static void init(Activity activity, String appKey, InitializationListener listener) {
        Log.i(TAG, "init " + appKey);
        onMain(listener::onInitializationComplete);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
        Log.i(TAG, "loadBanner " + placementName);
        // The SDK fetches a banner over the network and reports later. This stub reports a load at
        // once, on the calling thread, and the banner stays empty.
        banner.loaded();
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null && banner.destroy()) {
            Log.i(TAG, "destroyBanner");
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        onMain(() -> {
            interstitialReady = true;
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    /**
     * May be called from any thread; the listener hears of it on the main thread.
     */
    public static void showInterstitial(String placementName) {
        Log.i(TAG, "showInterstitial " + placementName);
        onMain(() -> {
            InterstitialListener listener = interstitialListener;
            if (listener == null) {
                return;
            }
            if (!interstitialReady) {
                listener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
                return;
            }
            interstitialReady = false;
            // The stub fires open, success and close back to back and shows nothing. The SDK shows
            // a full-screen ad and reports the close only when it is dismissed.
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    private static void onMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
    }
}
