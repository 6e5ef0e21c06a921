package com.ixnelor.android.appscds;

import android.view.View;

/**
 * Second menu item: runs onCancel before the popup is dismissed.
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
        popup.actions.onCancel();
        popup.dismiss();
    }
}
