/*
 * Holds a list row's views (two icons, a check box and two text lines) together with the entry's
 * name and path.
 */
package com.ixnelor.android.appscds;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FileItemHolder
{
    public ImageView leftIcon;
    public CheckBox checkBox;
    public TextView nameText;
    public TextView infoText;
    public ImageView rightIcon;
    public String name;
    public String path;
}
