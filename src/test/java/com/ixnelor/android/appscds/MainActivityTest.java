/*
 * Drives MainActivity under Robolectric on a device that AppHost resets and fills with six
 * installed apps before each test, then checks what the screen shows. Rows are read back through
 * the list adapter, so each check sees the text the adapter binds for a row. Tests that need the
 * app list read call AppHost.waitForList first. Tests about cache create files under
 * CustomApplication's data path, then restart the activity or open a new one so it looks again.
 */
package com.ixnelor.android.appscds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Taken once per test instance, so every install time in setUp is measured from the same
     * instant.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        // Wipes device state so installs and cache folders from an earlier test cannot show up
        // here.
        AppHost.freshDevice();
        // Install times set the expected order: Camera (now minus 1,000,000 ms) is newest, then
        // Player (minus 2,000,000), then Notes (minus 3,000,000).
        AppHost.installApp("org.example.notes", "Notes", now - 3000000);
        AppHost.installApp("org.example.camera", "Camera", now - 1000000);
        AppHost.installApp("org.example.player", "Player", now - 2000000);
        // These three share the newest install time, yet the first test expects all of them left
        // out of the list, so being newest does not keep an app in.
        AppHost.installApp("example.studio.yybs", "Listed", now);
        AppHost.installApp("example.maker.android.any", "Maker", now);
        AppHost.installApp("example.studio.android.any", "Studio", now);
    }

    /**
     * Joins each row's name and info text with one space, such as "Camera" plus its formatted
     * size; passing null as the recycled view makes the adapter build a fresh row for every
     * position.
     */
    static List<String> rows(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.TopicalActivity_fileList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name_text_fin)).getText() + " "
                    + ((TextView) row.findViewById(R.id.info_text_fin)).getText());
        }
        return rows;
    }

    /**
     * setupActivity runs create, start and resume, and the list is read only after
     * AppHost.waitForList returns.
     */
    private static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppHost.waitForList(activity);
        return activity;
    }

    @Test
    public void startListsInstalledAppsNewestFirstWithoutExcludedOnes() throws Exception {
        MainActivity activity = AppHost.launch();
        AppHost.waitForList(activity);

        // One size serves all three rows, so the test expects every listed APK file to have this
        // length; formatSize gives the same text the row shows.
        String size = CustomApplication.formatSize(new File("target/host/org.example.notes.apk").length());
        List<String> expected = new ArrayList<>();
        expected.add("Camera " + size);
        expected.add("Player " + size);
        expected.add("Notes " + size);
        assertEquals(expected, rows(activity));
        // Only the three listed apps are counted, not all six installed.
        assertEquals("Apps: 3", ((TextView) activity.findViewById(R.id.count_summary)).getText().toString());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndClearShowsAll() throws Exception {
        MainActivity activity = start();
        View clear = activity.findViewById(R.id.TopicalActivity_backButton);

        ((EditText) activity.findViewById(R.id.TopicalActivity_search_text)).setText("AYE");
        // "AYE" matches only "Player", because the search ignores case and no other label contains
        // "aye".
        assertEquals(1, rows(activity).size());
        assertTrue(rows(activity).get(0).startsWith("Player"));
        assertEquals(View.VISIBLE, clear.getVisibility());

        // Clearing brings back all three rows and hides the button again, as INVISIBLE rather than
        // GONE.
        clear.performClick();
        assertEquals(3, rows(activity).size());
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    @Test
    public void deleteButtonIsOnOnlyWithCacheAndDeletesItAfterAsking() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View delete = controller.get().findViewById(R.id.TopicalActivity_delButton);
        // Nothing exists under the data path yet, so delete starts disabled.
        assertFalse(delete.isEnabled());

        // A single file inside one app's folder under the data path is enough to count as cache.
        File unpacked = new File(CustomApplication.getDataPath() + "org.example.notes/a.txt");
        unpacked.getParentFile().mkdirs();
        unpacked.createNewFile();
        // The pause-stop-restart-start-resume cycle brings the same activity back to the front so
        // it checks again and sees the new file.
        controller.pause().stop().restart().start().resume();
        assertTrue(delete.isEnabled());

        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The deletion finishes in the background, so the test idles until the button turns off;
        // deleting from the button removes the whole app cache path and leaves the activity open.
        AppHost.idleUntil(() -> !delete.isEnabled());
        assertFalse(new File(CustomApplication.getAppCachePath()).exists());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void backWithCacheAsksFirstAndCancelCloses() throws Exception {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With no data path on disk, back does not ask through a DeleteDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DeleteDialog);

        new File(CustomApplication.getDataPath()).mkdirs();
        // Once the data path exists, back is consumed (returns true) and asks first; cancel then
        // closes the activity and deletes nothing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(new File(CustomApplication.getDataPath()).exists());
    }

    @Test
    public void leftIconShowsOnlyForUnpackedAppAndDeletesItsFolder() throws Exception {
        // The camera row is index 0 because Camera is the newest install.
        File folder = new File(CustomApplication.getDataPath() + "org.example.camera");
        // mkdirs makes a.png a directory inside the camera folder, which is enough for that app to
        // count as unpacked.
        new File(folder, "a.png").mkdirs();
        MainActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.TopicalActivity_fileList);

        View camera = list.getAdapter().getView(0, null, list).findViewById(R.id.uk_left_icon);
        assertEquals(View.VISIBLE, camera.getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.uk_left_icon).getVisibility());

        camera.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Waits for the background delete; only the camera folder goes, and the data path above it
        // stays.
        AppHost.idleUntil(() -> !folder.exists());
        assertFalse(folder.exists());
        assertTrue(new File(CustomApplication.getDataPath()).exists());
    }

    @Test
    public void bannerGoesIntoTheAdPanelAndIsDroppedOnDestroy() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitForList(controller.get());
        android.widget.LinearLayout panel = (android.widget.LinearLayout) controller.get().findViewById(R.id.TopicalActivity_adlay);
        assertTrue(panel.getChildAt(0) instanceof AdView);
        // AdManager.adViews is static and shared across activities; this activity's banner is its
        // one entry.
        assertEquals(1, AdManager.adViews.size());

        // Destroying the activity must take its banner out of the static list.
        controller.pause().stop().destroy();
        assertTrue(AdManager.adViews.isEmpty());
    }
}
