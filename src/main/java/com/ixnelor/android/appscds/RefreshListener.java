/*
 * Single-method callback that PagerRefreshCallback implements to receive refresh calls.
 */
package com.ixnelor.android.appscds;

public interface RefreshListener
{
    void onRefresh();
}
