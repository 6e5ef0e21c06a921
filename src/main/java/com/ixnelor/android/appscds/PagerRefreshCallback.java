/*
 * Forwards each refresh notification to the pager adapter by calling its onSelectionCleared.
 */
package com.ixnelor.android.appscds;

class PagerRefreshCallback implements RefreshListener
{
    final HIMA_FilePagerAdapter adapter;

    PagerRefreshCallback(HIMA_FilePagerAdapter pagerAdapter)
    {
        adapter = pagerAdapter;
    }

    @Override
    public void onRefresh()
    {
        adapter.onSelectionCleared();
    }
}
