/*
 * Runs the shared BaseApplication setup, then initializes the Audience Network ad SDK at process
 * start.
 */
package com.rennelia.image2;

import com.facebook.ads.AudienceNetworkAds;

import engine.app.BaseApplication;

public class MyApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }
}
