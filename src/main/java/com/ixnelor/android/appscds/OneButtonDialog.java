/*
 * Shows a centered 280 dp wide notice with a title, a message and a single confirm button. The
 * back key and outside touches do not close it, so the confirm button is the user's only way out.
 * A click there cancels the dialog, resets the dim level and then calls the subclass's
 * onConfirmClicked. show() sets the dim level to 0.5 after the dialog appears.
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

public abstract class OneButtonDialog extends Dialog implements View.OnClickListener
{
    public TextView confirmButton;
    private Activity activity;

    public OneButtonDialog(Activity activity, String title_str, String info_str)
    {
        super(activity, R.style.Dialog);

        this.activity = activity;

        setContentView(R.layout.one_button_window);

        Window dialogWindow = this.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        // At density 2.0 this gives 560 px, and the height wraps the title and message.
        lp.width = (int)(280 * getScreenDensity(activity));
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

        confirmButton.setOnTouchListener(new ButtonTouchListener(confirmButton));
        setCanceledOnTouchOutside(false);
        // With this false, the back key does not close the dialog.
        setCancelable(false);
    }

    private float getScreenDensity(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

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
        // Dismissing first means the callback runs after the dialog is gone, and the id check
        // keeps clicks on other views out of onConfirmClicked.
        OneButtonDialog.this.cancel();
        if(v.getId() == R.id.confirm_button)
        {
            onConfirmClicked();
        }
    }

    @Override
    public void show()
    {
        super.show();
        dimBackground();
    }

    protected abstract void onConfirmClicked();
}
