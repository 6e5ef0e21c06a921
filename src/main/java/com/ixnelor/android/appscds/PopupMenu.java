/*
 * Drop-down menu of four text items, with the item at the given index shown in blue. Each item's
 * click goes to a listener class that calls one OperationListener method and then dismisses the
 * popup. showAtAnchor toggles the menu: a call while it is hidden shows it below the anchor, and a
 * call while it is showing closes it.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class PopupMenu extends PopupWindow
{
    private View contentView;
    /**
     * Read directly by the four item listeners.
     */
    OperationListener actions;
    private int selectedIndex = 0;

    public PopupMenu(Activity activity, OperationListener actions, int selectedIndex)
    {
        this.actions = actions;
        this.selectedIndex = selectedIndex;
        contentView = ((LayoutInflater)activity.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_window, null);
        // Half the display width plus 20 px, so on a 1080 px wide screen the menu is 560 px.
        int width = (activity.getWindowManager().getDefaultDisplay().getWidth()) / 2 + 20;

        setContentView(contentView);
        setWidth(width);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so a tap outside the menu closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // On older platform versions, PopupWindow only dismisses on an outside touch when a
        // background is set; this one is transparent.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.popup_window_anim);

        // The ids pair with handlers in order: menu_select with the first listener,
        // menu_all_select with the second, menu_order with the third and menu_dismiss with the
        // fourth.
        TextView action1 = (TextView)contentView.findViewById(R.id.menu_select);
        action1.setOnClickListener(new PopupActionFirstListener(this));
        action1.setOnTouchListener(new ButtonTouchListener(action1));

        TextView action2 = (TextView)contentView.findViewById(R.id.menu_all_select);
        action2.setOnClickListener(new PopupActionSecondListener(this));
        action2.setOnTouchListener(new ButtonTouchListener(action2));

        TextView action3 = (TextView)contentView.findViewById(R.id.menu_order);
        action3.setOnClickListener(new PopupActionThirdListener(this));
        action3.setOnTouchListener(new ButtonTouchListener(action3));

        TextView action4 = (TextView)contentView.findViewById(R.id.menu_dismiss);
        action4.setOnClickListener(new PopupActionFourthListener(this));
        action4.setOnTouchListener(new ButtonTouchListener(action4));

        int whiteColor = Color.WHITE;
        int selectColor = Color.rgb(10, 114, 233);
        action1.setTextColor(whiteColor);
        action2.setTextColor(whiteColor);
        action3.setTextColor(whiteColor);
        action4.setTextColor(whiteColor);

        // Any index outside 0 to 3 leaves all four items white.
        if(this.selectedIndex == 0)
        {
            action1.setTextColor(selectColor);
        }
        else if(this.selectedIndex == 1)
        {
            action2.setTextColor(selectColor);
        }
        else if(this.selectedIndex == 2)
        {
            action3.setTextColor(selectColor);
        }
        else if(this.selectedIndex == 3)
        {
            action4.setTextColor(selectColor);
        }
    }

    public void showAtAnchor(View anchorView)
    {
        if(!isShowing())
        {
            // The x offset is half the anchor's declared layout width, not its measured width, so
            // MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1.
            showAsDropDown(anchorView, anchorView.getLayoutParams().width / 2, 5);
        }
        else
        {
            dismiss();
        }
    }
}
