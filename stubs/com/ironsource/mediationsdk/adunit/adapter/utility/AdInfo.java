package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Stand-in for the ad SDK's description of a loaded ad; the stand-in has none to tell.
 */
public class AdInfo {
}
