package com.ironsource.mediationsdk.sdk;

/**
 * Stand-in for the ad SDK's init callback.
 */
public interface InitializationListener {
    void onInitializationComplete();
}
