/*
 * Removes one banner's cache entry from AdManager.adViews on destroy, using the key loadBanner
 * built.
 */
package com.ixnelor.android.appscds;

final class AdViewCleanup implements LifecycleCallback {

    final String key;

    AdViewCleanup(String key) {
        this.key = key;
    }

    public void onDestroy() {
        AdManager.adViews.remove(key);
    }
}
