package com.ironsource.mediationsdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/**
 * Stand-in for the ad SDK's banner view: an empty view of the banner's size that shows no ad.
 */
public class IronSourceBannerLayout extends FrameLayout {
    private LevelPlayBannerListener listener;
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    void loaded() {
        if (listener != null && !destroyed) {
            // This stub's AdInfo is empty, unlike the SDK's, which describes the loaded ad.
            listener.onAdLoaded(new AdInfo());
        }
    }

    /**
     * Takes the banner off its screen; false when it was already released.
     */
    boolean destroy() {
        if (destroyed) {
            return false;
        }
        destroyed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        return true;
    }
}
