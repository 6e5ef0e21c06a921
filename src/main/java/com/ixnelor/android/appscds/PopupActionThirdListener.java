package com.ixnelor.android.appscds;

import android.view.View;

/**
 * Third menu item: runs onSortBySizeAscending before the popup is dismissed.
 */
class PopupActionThirdListener implements android.view.View.OnClickListener
{
    final PopupMenu popup;
    
    PopupActionThirdListener(PopupMenu popupMenu)
    {
        popup = popupMenu;
    }
    
    @Override
    public void onClick(View view)
    {
        popup.actions.onSortBySizeAscending();
        popup.dismiss();
    }
}
