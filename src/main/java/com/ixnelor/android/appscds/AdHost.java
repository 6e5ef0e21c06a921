/*
 * Lets the ad loader attach a banner view and a destroy callback to the activity that hosts it.
 */
package com.ixnelor.android.appscds;

import com.google.android.gms.ads.AdView;

public interface AdHost {
    void addAdView(AdView adView);

    void addLifecycleListener(LifecycleCallback callback);
}
