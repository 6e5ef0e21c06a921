/*
 * Backs a list of files described by maps with filename, pathname, filesize and optional bitmap
 * keys, and tracks a checked flag per row position. setItems and addItem replace the contents and
 * reset every checked flag to false, so selections do not survive either call. getView shows
 * stored icon bytes when present; otherwise it asks ThumbnailLoader for an icon and hands it an
 * AdapterHandler, so a later message can redraw the list. getCheckedPaths turns checked positions
 * back into paths.
 */
package com.ixnelor.android.appscds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class FileListAdapter extends BaseAdapter
{
    protected LayoutInflater inflater;
    protected List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * Keyed by row position, not path; setItems and addItem create an entry for every position.
     */
    protected Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    protected HIMA_FileImageLoadType loadType = HIMA_FileImageLoadType.DEFAULT;
    protected boolean hideDirCheckbox = true;

    private Handler handler;

    public FileListAdapter(Context context, HIMA_FileImageLoadType loadType, boolean hideDirCheckbox)
    {
        this.inflater = LayoutInflater.from(context);
        this.loadType = loadType;
        this.hideDirCheckbox = hideDirCheckbox;
        this.handler = new AdapterHandler(this);
    }

    /**
     * Changes only positions already present in checkedStates, so no new entries are added.
     */
    public void setAllChecked(boolean checked)
    {
        Integer[] keys = this.checkedStates.keySet().toArray(new Integer[]{});

        for (int index = 0; index < keys.length; index++) {
            this.checkedStates.put(keys[index], checked);
        }
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        FileItemHolder itemHolder = null;

        // A recycled row already holds its views in the tag, which skips repeated findViewById
        // lookups.
        if (view == null)
        {
            itemHolder = new FileItemHolder();
            view = this.inflater.inflate(R.layout.file_info_item, null);
            itemHolder.rightIcon = (ImageView) view.findViewById(R.id.fileRightIcon);
            itemHolder.nameText = (TextView) view.findViewById(R.id.fileNameText);
            itemHolder.infoText = (TextView) view.findViewById(R.id.fileInfoText);
            itemHolder.checkBox = (CheckBox) view.findViewById(R.id.fileCheckBox);

            view.setTag(itemHolder);
        }
        else
        {
            itemHolder = (FileItemHolder) view.getTag();
        }

        String fileName = this.items.get(position).get("filename").toString();
        String filePath = this.items.get(position).get("pathname").toString();
        itemHolder.nameText.setText(fileName);
        itemHolder.path = filePath;

        String fileSize = this.items.get(position).get("filesize").toString();
        itemHolder.infoText.setText(fileSize);

        File file = new File(filePath);

        // Directories never have a checked state applied; their box is only shown or hidden
        // according to hideDirCheckbox.
        if (file.isDirectory()) {
            if (this.hideDirCheckbox) {
                itemHolder.checkBox.setVisibility(View.INVISIBLE);
            }
            else {
                itemHolder.checkBox.setVisibility(View.VISIBLE);
            }
        }
        else {
            itemHolder.checkBox.setVisibility(View.VISIBLE);
            // Unboxing requires an entry for this position, which setItems and addItem create.
            itemHolder.checkBox.setChecked(this.checkedStates.get(position));
        }

        byte[] bytes = (byte[]) this.items.get(position).get("bitmap");

        Bitmap bitmap = null;

        // With no stored bytes, ThumbnailLoader builds the icon and fills size with the dimensions
        // it found.
        if (bytes == null || bytes.length == 0) {
            Point size = new Point();
            ImageLoadTask imageLoadTask = new ImageLoadTask(null, filePath, this.loadType, this.handler);
            bitmap = ThumbnailLoader.loadFileThumbnail(imageLoadTask, size);
            itemHolder.rightIcon.setImageBitmap(bitmap);

            // Pixel dimensions are appended only in image mode and only when the loader reported a
            // nonzero width, giving the size, a newline, then text such as "1920 x 1080".
            if (size.x != 0 && this.loadType == HIMA_FileImageLoadType.IMAGE) {
                itemHolder.infoText.setText(fileSize + "\n" + size.x + " x " + size.y);
            }
        }
        else {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            itemHolder.rightIcon.setImageBitmap(bitmap);
        }

        return view;
    }

    /**
     * Iteration follows HashMap order, so paths are not guaranteed to come out in row order;
     * positions beyond the current item count are skipped.
     */
    public String[] getCheckedPaths()
    {
        List<String> paths = new ArrayList<String>();

        for (Iterator<Entry<Integer, Boolean>> it = this.checkedStates.entrySet().iterator(); it.hasNext();)
        {
            Entry<Integer, Boolean> entry = it.next();

            if (entry.getValue().booleanValue() && entry.getKey().intValue() < this.items.size()) {
                paths.add((String) this.items.get(entry.getKey()).get("pathname"));
            }
        }

        return paths.toArray(new String[]{});
    }

    public void setItems(List<Map<String, Object>> items)
    {
        this.items.clear();
        this.items.addAll(items);
        this.checkedStates.clear();

        for (int index = 0; index < this.items.size(); index++) {
            this.checkedStates.put(index, false);
        }
    }

    /**
     * Appending also clears every existing check, e.g. with three rows and row 2 checked, adding
     * one leaves four unchecked rows.
     */
    public void addItem(Map<String, Object> item)
    {
        this.items.add(item);
        this.checkedStates.clear();

        for (int index = 0; index < this.items.size(); index++) {
            this.checkedStates.put(index, false);
        }
    }

    /**
     * No bounds check is made; a position past the end is stored but ignored by getCheckedPaths.
     */
    public void setChecked(int position, boolean checked)
    {
        this.checkedStates.put(position, checked);
    }
}
