package com.ixnelor.android.appscds;

import android.view.View;

/**
 * Second menu item: runs onSortByNameDescending before the popup is dismissed.
 */
class PopupActionSecondListener implements android.view.View.OnClickListener
{
    final PopupMenu popup;
    
    PopupActionSecondListener(PopupMenu popupMenu)
    {
        popup = popupMenu;
    }
    
    @Override
    public void onClick(View view)
    {
        popup.actions.onSortByNameDescending();
        popup.dismiss();
    }
}
