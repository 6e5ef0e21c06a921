/*
 * Robolectric tests of the folder picker over a fake SD card with three visible folders, a hidden
 * one and a loose file, plus StatFs figures for the SD card and the data partition. The root lists
 * one row per volume; each folder lists its visible subfolders by name, and breadcrumbs and the
 * back key climb back up. Making a folder and copying picks into the open one are covered too.
 */
package com.ixnelor.android.appscds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DirSelectActivityTest {
    private File sdCard;

    @Before
    public void setUp() throws Exception {
        AppHost.freshDevice();
        sdCard = Environment.getExternalStorageDirectory();
        // Block counts are total, free and available; the picker's free figure follows the
        // available count, 250 here and 500 for the phone.
        ShadowStatFs.registerStats(sdCard, 1000, 300, 250);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 600, 500);
        for (String name : new String[] {"Music", "Download", ".hidden", "Alarms/Old"}) {
            new File(sdCard, name).mkdirs();
        }
        new File(sdCard, "notes.txt").createNewFile();
    }

    /**
     * Folder rows have an empty filesize, so only volume rows get the Total/free text appended.
     */
    static List<String> rows(HIMA_DirSelectActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.fileListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            rows.add(row.get("filename") + (row.get("filesize").equals("") ? "" : " " + row.get("filesize")));
        }
        return rows;
    }

    static void tap(HIMA_DirSelectActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.fileListView);
        list.performItemClick(null, position, position);
    }

    /**
     * Expected size text for a block count, using the app's formatter and the shadow's fixed block
     * size.
     */
    static String size(int blocks) {
        return CustomApplication.formatSize((long) blocks * ShadowStatFs.BLOCK_SIZE);
    }

    @Test
    public void showsVolumesThenSortedVisibleFoldersWithBreadcrumbsAndGoesBackUp() {
        HIMA_DirSelectActivity activity = Robolectric.setupActivity(HIMA_DirSelectActivity.class);
        assertEquals("[Phone Total " + size(2000) + ", free " + size(500) + ", SD card Total " + size(1000)
                + ", free " + size(250) + "]", rows(activity).toString());
        assertFalse(activity.findViewById(R.id.dirNavigateCopy).isEnabled());
        assertFalse(activity.findViewById(R.id.dirNavigateNew).isEnabled());

        // Row 1 is the SD card: its listing is sorted, leaves out .hidden and notes.txt, and also
        // holds a com.ixnelor.android.appscds-cache folder. Copy is off at the volume list and on
        // inside a folder.
        tap(activity, 1);
        assertEquals("[Alarms, Download, Music, com.ixnelor.android.appscds-cache]", rows(activity).toString());
        assertTrue(activity.findViewById(R.id.dirNavigateCopy).isEnabled());
        tap(activity, 0);
        assertEquals("[Old]", rows(activity).toString());

        LinearLayout crumbs = (LinearLayout) activity.findViewById(R.id.lineLayout);
        // The next-to-last breadcrumb holds the SD card label; clicking it jumps from Alarms/Old
        // straight back to the SD card listing.
        TextView sdCrumb = (TextView) ((LinearLayout) crumbs.getChildAt(crumbs.getChildCount() - 2)).getChildAt(0);
        assertEquals("SD card", sdCrumb.getText().toString());
        sdCrumb.performClick();
        assertEquals("[Alarms, Download, Music, com.ixnelor.android.appscds-cache]", rows(activity).toString());

        // Back from the SD card top returns to the two volume rows, and onKeyDown reports false.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, rows(activity).size());
        assertFalse(activity.findViewById(R.id.dirNavigateCopy).isEnabled());
    }

    /**
     * An unmounted SD card leaves only the Phone row.
     */
    @Test
    public void listsTheSdCardOnlyWhileItIsMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        HIMA_DirSelectActivity activity = Robolectric.setupActivity(HIMA_DirSelectActivity.class);
        assertEquals(1, rows(activity).size());
        assertTrue(rows(activity).get(0).startsWith("Phone"));
    }

    /**
     * The dialog proposes newdir; the typed name is trimmed, the folder is made and opened, and
     * the dialog closes. Running it twice with the same name must open the existing folder without
     * emptying it, so kept.jpg survives.
     */
    @Test
    public void newFolderIsMadeOnceAndOpened() throws Exception {
        HIMA_DirSelectActivity activity = Robolectric.setupActivity(HIMA_DirSelectActivity.class);
        tap(activity, 1);
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.dirNavigateNew).performClick();
            ShadowDialog dialog = shadowOf(ShadowDialog.getLatestDialog());
            EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_field);
            assertEquals("newdir", name.getText().toString());
            name.setText(" Photos ");
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
            assertTrue(dialog.hasBeenDismissed());
            assertEquals(new File(sdCard, "Photos").getAbsolutePath(), activity.currentDir.getAbsolutePath());
            new File(activity.currentDir, "kept.jpg").createNewFile();
            // Back returns to the SD card so the second round starts from the same place.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(new File(sdCard, "Photos/kept.jpg").exists());
    }

    @Test
    public void copyWritesEveryPickIntoTheOpenFolderAsksForAScanAndCloses() throws Exception {
        // The pick comes from a file screen started without extras: one item is added to Images by
        // hand and tapped, then the intent from Copy starts the picker.
        File picked = new File(CustomApplication.getDataPath() + "org.example.notes/a.png");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), "png".getBytes("UTF-8"));
        HIMA_CateFileSelectActivity cate = Robolectric.buildActivity(HIMA_CateFileSelectActivity.class).setup().get();
        HIMA_ImageSelectFragment images = (HIMA_ImageSelectFragment) cate.pagerAdapter.getItem(0);
        Map<String, Object> item = new java.util.HashMap<>();
        item.put("filename", "a.png");
        item.put("pathname", picked.getAbsolutePath());
        item.put("filesize", "3 B");
        item.put("longsize", 3L);
        images.addItem(item);
        images.listView.performItemClick(images.adapter.getView(0, null, images.listView), 0, 0);
        cate.findViewById(R.id.fileNavigateCopy).performClick();
        Intent next = shadowOf(cate).getNextStartedActivity();

        HIMA_DirSelectActivity activity = Robolectric.buildActivity(HIMA_DirSelectActivity.class, next).setup().get();
        // Tap 1 opens the SD card, and tap 2 opens its third folder, Music, after Alarms and
        // Download.
        tap(activity, 1);
        tap(activity, 2);
        activity.findViewById(R.id.dirNavigateCopy).performClick();
        // After the picker finishes, the file must hold its bytes in Music, and the first
        // broadcast must ask the media scanner to scan the Music folder, given as FileUriHelper's
        // Uri.
        AppHost.idleUntil(activity::isFinishing);
        assertEquals("png", new String(Files.readAllBytes(new File(sdCard, "Music/a.png").toPath()), "UTF-8"));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(FileUriHelper.getUri(activity, new File(sdCard, "Music")), scan.getData());
    }
}
