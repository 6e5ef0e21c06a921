/*
 * A popup window holding one share-to-Android menu item, sized to half the screen width plus 20
 * pixels, with a transparent background and a custom animation; toggle shows or hides it.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ShareMenuPopup extends PopupWindow {
    private View contentView;

    public ShareMenuPopup(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.popup_menuitem, null);

        // On a 1080-pixel-wide display, w / 2 + 20 gives a 560-pixel popup.
        @SuppressWarnings("deprecation")
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(this.contentView);
        // 设置弹出窗体的宽
        this.setWidth(w / 2 + 20);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable together with outside-touchable means a tap outside the popup dismisses it.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.about_popwindow);
        // 设置按钮监听
        TextView shareFile2AndroidBtn = (TextView) contentView
                .findViewById(R.id.action_menu_share_file_to_Android);
        
        // The click listener gets this popup.
        shareFile2AndroidBtn
                .setOnClickListener(new PopupClickListener(this));
        shareFile2AndroidBtn.setOnTouchListener(new ButtonTouchListener(shareFile2AndroidBtn));
    }

    public void toggle(View parent) {
        if (!this.isShowing()) {
            // The x offset is half the anchor's layout-param width and the y offset is 5. For
            // MATCH_PARENT (-1) or WRAP_CONTENT (-2), integer division gives 0 or -1.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 5);
        } else {
            this.dismiss();
        }
    }

}
