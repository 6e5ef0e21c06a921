/*
 * Directory picker used as the copy destination: it lists only the visible subfolders of a
 * RootFile, sorted by name. The user descends by tapping, climbs with Back, can create folders,
 * and can start a CopyFilesThread. currentDir is the navigation state: showDirectory updates it,
 * the path bar and the list together, and refreshDirectory with null moves to the parent. The New
 * folder and Copy buttons are disabled while currentDir is the root itself. Copy messages are
 * handled through handler via CopyMessageHandler.
 */
package com.ixnelor.android.appscds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HIMA_DirSelectActivity extends MyAdActivity implements View.OnClickListener
{
    protected PathBar pathBar;
    private ListView listView;
    protected LinearLayout pathLayout;

    private Button newFolderButton;
    private Button copyButton;

    /**
     * Package-visible and cleared in onDestroy; it points at whatever folder showDirectory last
     * displayed.
     */
    File currentDir;
    /**
     * Backing list shared with the SimpleAdapter; showDirectory mutates it in place and then
     * notifies the adapter, so the list object must never be replaced.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    private RootFile rootFile;

    ProgressDialog progressDialog;
    Handler handler;

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.dirNavigateCopy)
        {
            // Launched with start(), so the copy runs on a separate thread rather than blocking
            // the UI.
            CopyFilesThread copier = new CopyFilesThread(this);
            copier.start();
        }
        else if (v.getId() == R.id.dirNavigateNew)
        {
            CreateFolderDialog dialog = new CreateFolderDialog
                (
                    this,
                    this,
                    this.getResources().getString(R.string.dir_new_folder_prompt),
                    "newdir"
                );

            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_directory);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明的statusBar
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        ImageView backButton = (ImageView) this.findViewById(R.id.featureHomeBackImage);
        backButton.setOnClickListener(new DirSelectFinishListener(this));
        backButton.setOnTouchListener(new ButtonTouchListener(backButton));

        this.handler = new Handler(new CopyMessageHandler(this));

        this.pathLayout = (LinearLayout) this.findViewById(R.id.lineLayout);
        this.pathLayout.removeAllViews();
        this.pathBar = new DirPathBar(this, this, this.pathLayout);

        this.newFolderButton = (Button) this.findViewById(R.id.dirNavigateNew);
        this.newFolderButton.setOnClickListener(this);

        this.copyButton = (Button) this.findViewById(R.id.dirNavigateCopy);
        this.copyButton.setOnClickListener(this);

        // Disabled until showDirectory decides whether the shown folder is below the root.
        this.setNavButtons(false);
        this.listView = (ListView) this.findViewById(R.id.fileListView);

        // Maps each item's fileimg, filename and filesize keys to the row's icon, name and info
        // views; pathname is kept only for click handling.
        SimpleAdapter listAdapter = new SimpleAdapter(this, this.items,
                R.layout.dir_info_item,
                new String[] {"fileimg", "filename", "filesize"},
                new int[] {R.id.fileRightIcon, R.id.fileNameText, R.id.fileInfoText});
        this.listView.setAdapter(listAdapter);

        this.listView.setOnItemClickListener(new ItemClickListener());
        // The size extra, defaulting to 0, is passed to clearSmallDir before the root is listed.
        long size = this.getIntent().getLongExtra("size", 0);
        this.rootFile = RootFile.createRootFile(this);
        this.rootFile.clearSmallDir(size);
        File[] files = rootFile.listFiles();

        this.showDirectory(this.rootFile, files);
    }

    @Override
    protected void onDestroy()
    {
        this.currentDir = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Only the first key-down of a back press is handled, so holding the key does not climb
        // several levels.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0)
        {
            // navigateUp returns true only at the root, where the default handling closes the
            // activity. Deeper down, it moves up one level and returns false without the default
            // handling, so the activity stays open.
            if (this.navigateUp())
            {
                return super.onKeyDown(keyCode, event);
            }
            else
            {
                return false;
            }
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    void scanMedia(String dirPath)
    {
        // Asks the media scanner to index the given path, using FileUriHelper to build the Uri.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(dirPath);
        Uri uri = FileUriHelper.getUri(this, file);
        intent.setData(uri);
        this.sendBroadcast(intent);
    }

    private void setNavButtons(boolean enabled)
    {
        this.newFolderButton.setEnabled(enabled);
        this.newFolderButton.setBackgroundResource(enabled ? R.drawable.btn_green : R.drawable.btn_grey);

        this.copyButton.setEnabled(enabled);
        this.copyButton.setBackgroundResource(!enabled ? R.drawable.btn_grey : R.drawable.btn_green);
    }

    /**
     * currentDir is set first so the button state and path bar reflect the new folder; files may
     * be null, which gives an empty list.
     */
    private void showDirectory(File dir, File... files)
    {
        this.currentDir = dir;
        this.setNavButtons(!this.currentDir.getAbsolutePath().equals(this.rootFile.getAbsolutePath()));
        this.items.clear();

        if (files != null)
        {
            // The TreeMap orders folders by name and keeps only one entry per name.
            Map<String, File> fileMap = new TreeMap<String, File>();

            for (File file : files)
            {
                if (!file.isHidden() && file.isDirectory()) {
                    fileMap.put(file.getName(), file);
                }
            }

            for (File file : fileMap.values())
            {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("fileimg", R.drawable.himi_ic_folder);
                item.put("filename", file.getName());
                item.put("pathname", file.getAbsolutePath());
                // Only SDFile entries carry a size; ordinary folders show an empty info line.
                item.put("filesize", (file instanceof SDFile) ? ((SDFile) file).getSize() : "");
                this.items.add(item);
            }
        }

        this.pathBar.showPath(this.currentDir, this.rootFile);
        SimpleAdapter adapter = (SimpleAdapter) this.listView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    protected void refreshDirectory(File dir)
    {
        // A null dir means go to the parent of currentDir; at the root nothing happens.
        if (dir == null)
        {
            if (this.currentDir != null)
            {
                if (this.currentDir.getAbsolutePath().equals(this.rootFile.getAbsolutePath())) {
                    return;
                }

                File parent = this.currentDir.getParentFile();
                // Prefers the RootFile's own object for the parent path when it has one, falling
                // back to the plain parent File.
                File temp = this.rootFile.getSubFile(parent.getAbsolutePath());

                if (temp != null) {
                    parent = temp;
                }

                if (parent != null && parent.exists())
                {
                    this.showDirectory(parent, parent.listFiles());
                }
            }
        }
        else
        {
            this.showDirectory(dir, dir.listFiles());
        }
    }

    /**
     * Returns true only when already at the root; otherwise it climbs one level and returns false.
     */
    public boolean navigateUp()
    {
        if (this.currentDir.getAbsolutePath().equals(this.rootFile.getAbsolutePath())) {
            return true;
        }
        else
        {
            this.refreshDirectory(null);
            return false;
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long d)
        {
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) parent.getAdapter().getItem(position);
            String filePath = (String) data.get("pathname");

            // Same lookup as refreshDirectory: the RootFile's object if it knows the path, else a
            // plain File. Entries that are not directories are ignored.
            File file = HIMA_DirSelectActivity.this.rootFile.getSubFile(filePath);

            if (file == null) {
                file = new File(filePath);
            }

            if (file.isDirectory()) {
                HIMA_DirSelectActivity.this.showDirectory(file, file.listFiles());
            }
        }
    }
}
