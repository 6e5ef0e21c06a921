/*
 * Shows a 280 dp wide single-line text prompt pinned to the top of the screen, with a title,
 * confirm and cancel buttons, and an edit field prefilled with a default text. Either button first
 * cancels the dialog and then calls the matching subclass hook, which can still read the entered
 * text through getInputText. The back key also goes through cancel() but calls neither hook, while
 * touches outside the dialog are ignored.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

public abstract class InputDialog extends Dialog implements View.OnClickListener
{
    public TextView confirmButton;
    public TextView cancelButton;
    private EditText inputField;
    private Activity activity;

    public InputDialog(Activity activity, String title, String defaultText)
    {
        super(activity, R.style.Dialog);

        this.activity = activity;

        setContentView(R.layout.one_input_window);

        Window dialogWindow = getWindow();
        LayoutParams layoutParams = dialogWindow.getAttributes();
        // At density 3.0 the window is 840 px wide, and its height follows the content.
        layoutParams.width = (int)(280 * getScreenDensity(activity));
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;
        dialogWindow.setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView titleText = (TextView)findViewById(R.id.alert_info);
        titleText.setText(title);

        confirmButton = (TextView)findViewById(R.id.confirm_button);
        confirmButton.setText(activity.getResources().getString(R.string.confirm));
        confirmButton.setOnClickListener(this);

        cancelButton = (TextView)findViewById(R.id.cancel_button);
        cancelButton.setText(activity.getResources().getString(R.string.cancel));
        cancelButton.setOnClickListener(this);

        confirmButton.setOnTouchListener(new ButtonTouchListener(confirmButton));
        cancelButton.setOnTouchListener(new ButtonTouchListener(cancelButton));

        inputField = (EditText)this.findViewById(R.id.input_field);
        inputField.setText(defaultText);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        inputField.setOnEditorActionListener(new SearchEditorActionListener(this));
        inputField.setOnFocusChangeListener(new SoftInputFocusListener(this));
        // defaultText must not be null, since its length is read here. Placing the cursor after
        // the last character lets typing continue the default text.
        inputField.setSelection(defaultText.length());
        inputField.requestFocus();
        setCanceledOnTouchOutside(false);
    }

    /**
     * Acts on the dialog's own window, where dimAmount sets how strongly the screen behind it is
     * darkened.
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

    /**
     * Reads the field's current contents, so it works both before and after the dialog is
     * dismissed.
     */
    public String getInputText()
    {
        return inputField.getText().toString();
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
        // Cancel comes first, so each hook runs with the dialog already dismissed. A click on any
        // other view only cancels.
        InputDialog.this.cancel();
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

    private float getScreenDensity(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }
}
