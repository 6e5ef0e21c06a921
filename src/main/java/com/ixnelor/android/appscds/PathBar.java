/*
 * Draws a breadcrumb row of clickable folder names ending at a given directory and reports which
 * crumb the user taps. showPath lists the directory and its ancestors, drops leading ones until
 * the joined names fit in about 20 characters, shortens a long last name, and adds a text view
 * with an arrow for each crumb. Tapping a crumb redraws the bar ending at that folder, then calls
 * the subclass's onDirSelected.
 */
package com.ixnelor.android.appscds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PathBar implements View.OnClickListener, View.OnTouchListener
{
    private Activity activity;
    /**
     * Maps each crumb's text view to the folder it stands for, and onClick looks the tapped view
     * up here.
     */
    private Map<View, File> viewFiles = new HashMap<View, File>();
    private LinearLayout container;
    private RootFile currentRoot;

    public PathBar(Activity activity, LinearLayout container)
    {
        this.activity = activity;
        this.container = container;
    }

    public void showPath(File file, RootFile root)
    {
        currentRoot = root;
        container.removeAllViews();
        List<File> fileList = new ArrayList<File>();
        fileList.add(0, file);

        // Ancestors are collected up to the top of the file system, not only up to root. When
        // root.getSubFile returns an object for a parent's path, that object is used in its place.
        if(!file.getAbsolutePath().equals(root.getAbsolutePath()))
        {
            while((file = file.getParentFile()) != null)
            {
                File f = root.getSubFile(file.getAbsolutePath());
                if(f != null)
                {
                    file = f;
                }
                fileList.add(0, file);
            }
        }

        List<File> shownFiles = new ArrayList<File>();
        Map<File, String> nameMap = new HashMap<File, String>();
        String path = "";
        // path stays equal to the shown names joined without separators. For names "", storage,
        // emulated, 0 and Music, adding Music brings it to 21 characters, so "" and then storage
        // are dropped, leaving emulated0Music at 14 characters.
        for(File f : fileList)
        {
            shownFiles.add(f);
            path += f.getName();
            path = shortenPath(path, shownFiles, root);
        }

        for(int i = 0; i < shownFiles.size(); i++)
        {
            nameMap.put(shownFiles.get(i), shownFiles.get(i).getName());
        }

        File lastFile = shownFiles.get(shownFiles.size() - 1);
        // A last name over 20 characters is shown as its first 15 characters followed by "...", so
        // a 25-character name shows as 18.
        if(lastFile.getName().length() > 20)
        {
            nameMap.put(lastFile, lastFile.getName().substring(0, 15) + "...");
        }

        for(File f : shownFiles)
        {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(40)));
            container.addView(layout);

            TextView txv = new TextView(activity);
            layout.addView(txv);
            txv.setGravity(Gravity.CENTER);
            txv.setTextColor(Color.GRAY);
            txv.setTextSize(13);
            txv.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(40)));
            txv.setText(nameMap.get(f));
            txv.setOnClickListener(this);
            txv.setOnTouchListener(this);
            viewFiles.put(txv, f);

            ImageView imageView = new ImageView(activity);
            layout.addView(imageView);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(15), dpToPx(40)));
            imageView.setBackgroundResource(R.drawable.bk_arrow);
        }
    }

    @Override
    public void onClick(View v)
    {
        File f = viewFiles.get(v);
        showPath(f, currentRoot);
        onDirSelected(f);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                ((TextView)v).setTextColor(Color.BLUE);
                break;

            case MotionEvent.ACTION_UP:
                ((TextView)v).setTextColor(Color.GRAY);
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still fires after the
        // colour change.
        return false;
    }

    private String shortenPath(String path, List<File> fileList, File root)
    {
        // At least two crumbs are kept however long the names are. Since path starts with the
        // first shown name, cutting after it removes exactly that name.
        if(path.length() > 20 && fileList.size() > 2)
        {
            File file = fileList.remove(0);
            int startIndex = path.indexOf(file.getName());
            path = path.substring(startIndex + file.getName().length());
            path = shortenPath(path, fileList, root);
        }
        return path;
    }

    protected abstract void onDirSelected(File file);

    public int dpToPx(float dp)
    {
        // Adding 0.5 before truncating rounds to the nearest pixel, so 15 dp at density 1.5 is
        // 22.5 and becomes 23.
        return (int)(dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
