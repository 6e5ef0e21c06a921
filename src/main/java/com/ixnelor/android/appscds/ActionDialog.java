/*
 * Shows a fixed-size, centered dialog with a single confirm button and fades the owning activity's
 * window while it is up. show() first displays the dialog and then sets the activity window's
 * alpha and dimAmount to 0.5. cancel() dismisses the dialog, sets both values back to 1.0 and then
 * calls the subclass's onConfirmClicked. The back key also goes through cancel(), so closing the
 * dialog that way runs onConfirmClicked too, while a touch outside the dialog is ignored.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

public abstract class ActionDialog extends Dialog implements View.OnClickListener
{
    /**
     * The size is in density-independent pixels and the constructor scales it, so at density 2.0
     * the window is 500 by 200 px.
     */
    private static int widthDp = 250;
    private static int heightDp = 100;
    public TextView confirmButton;
    private Activity activity;

    public ActionDialog(Activity activity)
    {
        super(activity, R.style.Dialog);

        this.activity = activity;

        setContentView(R.layout.ldm_toast);

        Window dialogWindow = this.getWindow();
        LayoutParams layoutParams = dialogWindow.getAttributes();
        float density = getScreenDensity(activity);
        layoutParams.width = (int) (widthDp * density);
        layoutParams.height = (int) (heightDp * density);
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        // Clears the window's own background so only what the layout draws is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        confirmButton = (TextView)findViewById(R.id.confirm_button);
        confirmButton.setOnTouchListener(new ButtonTouchListener(confirmButton));
        confirmButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    private float getScreenDensity(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    private void dimBackground()
    {
        // This acts on the activity's window, not the dialog's, so alpha 0.5 makes the whole
        // activity half transparent.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        activity.getWindow().setAttributes(lp);
    }

    private void restoreBackground()
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void cancel()
    {
        super.cancel();
        restoreBackground();
        // Runs after the activity window is back at full opacity.
        onConfirmClicked();
    }

    @Override
    public void onClick(View v)
    {
        // cancel() runs onConfirmClicked, once, for the confirm button.
        ActionDialog.this.cancel();
    }

    @Override
    public void show()
    {
        super.show();
        dimBackground();
    }

    protected abstract void onConfirmClicked();
}
