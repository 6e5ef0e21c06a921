/*
 * Backs a list of file rows held as maps, binding each row's name, size, path and thumbnail
 * through a reused view holder. Thumbnails come from a stored byte array when one is present, and
 * otherwise from ThumbnailLoader with a task that carries this adapter's refresh handler, which
 * redraws the list on any message. A tap on a row's left icon reports the file's path under the
 * data directory to onItemPathClick, which subclasses supply.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileListAdapter2 extends BaseAdapter {

    protected LayoutInflater inflater;
    protected List<Map<String, Object>> items = new ArrayList<>();
    private Handler refreshHandler;

    public FileListAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        this.refreshHandler = new AdapterRefreshHandler(this);
    }

    /**
     * Replaces the list reference without notifying, so callers must call notifyDataSetChanged for
     * the view to update.
     */
    public void setItems(List<Map<String, Object>> lists) {
        this.items = lists;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    /**
     * Each map must hold filename, pathname, paname and filesize, or toString throws a
     * NullPointerException; id must be a Long and bitmap either a byte array or absent.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItemHolder holder;
        if (convertView == null) {
            holder = new FileItemHolder();
            // Listeners are set once, when the row is inflated; the click listener reads the
            // holder's current name, so a recycled row reports the item it shows now.
            convertView = inflater.inflate(R.layout.cate_file_list_item_row, null);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon_fin);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text_fin);
            holder.infoText = (TextView) convertView.findViewById(R.id.info_text_fin);

            holder.leftIcon = (ImageView) convertView.findViewById(R.id.uk_left_icon);
            holder.leftIcon.setOnTouchListener(new ButtonTouchListener(holder.leftIcon));
            holder.leftIcon.setOnClickListener(new ItemClickListener(holder));

            convertView.setTag(holder);
        } else {
            holder = (FileItemHolder) convertView.getTag();
        }

        String fileName = items.get(position).get("filename").toString();
        String filePathname = items.get(position).get("pathname").toString();
        Long filePid = (Long) items.get(position).get("id");
        holder.nameText.setText(fileName);
        holder.path = filePathname;
        holder.name = items.get(position).get("paname").toString();
        holder.infoText.setText(items.get(position).get("filesize").toString());
        // paname is appended to the data path with no separator: a data path of /d and a paname of
        // /a.apk check /d/a.apk. When that file is missing, the icon is hidden but keeps its
        // layout space.
        File atFile = new File(CustomApplication.getDataPath() + holder.name);

        holder.leftIcon.setVisibility(atFile.exists() ? View.VISIBLE : View.INVISIBLE);

        byte[] bitmap = (byte[]) items.get(position).get("bitmap");

        // An empty array counts as no stored thumbnail.
        if (bitmap != null && bitmap.length != 0)
        {
            Bitmap bm = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
            holder.rightIcon.setImageBitmap(bm);
        } else
        {
            // Whatever bitmap the loader returns right away is shown; the task carries
            // refreshHandler so the list can be redrawn later.
            Bitmap res = ThumbnailLoader.loadFileThumbnail(new ImageLoadTask(filePid, filePathname, HIMA_FileImageLoadType.APK, refreshHandler),
                    new Point());
            holder.rightIcon.setImageBitmap(res);
        }
        return convertView;
    }

    /**
     * The base version throws, so any subclass whose rows can be tapped has to override it.
     */
    protected void onItemPathClick(String pathname) {
        // expected to be overridden by subclasses
        throw new NullPointerException();
    }

    private class ItemClickListener implements View.OnClickListener {
        private FileItemHolder holder;

        private ItemClickListener(FileItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            onItemPathClick(CustomApplication.getDataPath() + holder.name);
        }
    }
}
