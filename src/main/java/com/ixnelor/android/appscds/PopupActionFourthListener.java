package com.ixnelor.android.appscds;

import android.view.View;

/**
 * Fourth menu item: runs onSortBySizeDescending, then closes the popup itself.
 */
class PopupActionFourthListener implements android.view.View.OnClickListener
{
    final PopupMenu popup;
    
    PopupActionFourthListener(PopupMenu popupMenu)
    {
        popup = popupMenu;
    }
    
    @Override
    public void onClick(View view)
    {
        popup.actions.onSortBySizeDescending();
        popup.dismiss();
    }
}
