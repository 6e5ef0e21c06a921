package com.ixnelor.android.appscds;

import android.view.View;

/**
 * First menu item: runs onSortByNameAscending, then closes the popup.
 */
class PopupActionFirstListener implements android.view.View.OnClickListener
{
    final PopupMenu popup;

    PopupActionFirstListener(PopupMenu popupMenu)
    {
        popup = popupMenu;
    }

    @Override
    public void onClick(View view)
    {
        popup.actions.onSortByNameAscending();
        popup.dismiss();
    }
}
