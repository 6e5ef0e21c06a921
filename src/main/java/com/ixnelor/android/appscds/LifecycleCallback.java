/*
 * Single destroy hook; AdViewCleanup implements it to drop its cached banner entry.
 */
package com.ixnelor.android.appscds;

public interface LifecycleCallback {
    void onDestroy();
}
