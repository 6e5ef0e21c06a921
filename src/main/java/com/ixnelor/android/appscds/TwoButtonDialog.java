/*
 * Shows a centered 320 dp wide question with a title, a message, and confirm and cancel buttons.
 * Back presses and outside touches are ignored, so the user closes it only through a button. Each
 * click cancels the dialog, sets the dim level back to 1.0, and then calls onConfirmClicked or
 * onCancelClicked for the button pressed. show() sets the dim level to 0.5 once the dialog is on
 * screen.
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

public abstract class TwoButtonDialog extends Dialog implements View.OnClickListener
{
    public TextView confirmButton;
    public TextView cancelButton;
    private Activity activity;

    public TwoButtonDialog(Activity activity, String title_str, String info_str)
    {
        super(activity, R.style.Dialog);

        this.activity = activity;

        setContentView(R.layout.two_button_window);

        Window dialogWindow = this.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        // At density 2.0 this is 640 px, and the height wraps the content.
        lp.width = (int)(320 * getScreenDensity(activity));
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView txv_title = (TextView)findViewById(R.id.alert_title);
        txv_title.setText(title_str);
        TextView txv_info = (TextView)findViewById(R.id.alert_info);
        txv_info.setText(info_str);

        confirmButton = (TextView)findViewById(R.id.confirm_button);
        confirmButton.setText(activity.getResources().getString(R.string.confirm));
        confirmButton.setOnClickListener(this);

        cancelButton = (TextView)findViewById(R.id.cancel_button);
        cancelButton.setText(activity.getResources().getString(R.string.cancel));
        cancelButton.setOnClickListener(this);

        confirmButton.setOnTouchListener(new ButtonTouchListener(confirmButton));
        cancelButton.setOnTouchListener(new ButtonTouchListener(cancelButton));
        setCanceledOnTouchOutside(false);
        // Not cancelable, so the back key leaves the dialog open.
        setCancelable(false);
    }

    private float getScreenDensity(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * Called after super.show(), once the window is on screen, to set the dim level behind it to
     * half.
     */
    private void dimBackground()
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }

    private void restoreBackground()
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void cancel()
    {
        super.cancel();
        restoreBackground();
    }

    @Override
    public void onClick(View v)
    {
        // Cancel runs before either hook, so a hook that opens another dialog finds this one
        // already dismissed.
        TwoButtonDialog.this.cancel();
        if(v.getId() == R.id.confirm_button)
        {
            onConfirmClicked();
        }
        else if(v.getId() == R.id.cancel_button)
        {
            onCancelClicked();
        }
    }

    @Override
    public void show()
    {
        super.show();
        dimBackground();
    }

    protected abstract void onConfirmClicked();
    protected abstract void onCancelClicked();
}
