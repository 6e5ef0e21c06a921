/*
 * Dismisses the owning share menu popup when any view it is attached to is clicked.
 */
package com.ixnelor.android.appscds;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
    final ShareMenuPopup popup;

    PopupClickListener(ShareMenuPopup popup)
    {
        this.popup = popup;
    }

    @Override
    public void onClick(View view)
    {
        this.popup.dismiss();
    }
}
