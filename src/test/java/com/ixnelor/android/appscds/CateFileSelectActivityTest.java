/*
 * Robolectric tests of the per-app file screen, fed an APK that AppHost.makeApk writes before each
 * test. open() starts the screen with the extras that a tap on the app list sends, then waits
 * until the first tab title shows a count. The tests cover which entries are unpacked into which
 * tab, picking with its counter and buttons, search, sorting, long-press open and play, the share
 * popup and the ad banner.
 */
package com.ixnelor.android.appscds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CateFileSelectActivityTest {
    /**
     * Written anew by setUp for every test; some tests delete or overwrite it.
     */
    private File apk;

    @Before
    public void setUp() throws Exception {
        AppHost.freshDevice();
        apk = AppHost.makeApk("notes.apk");
    }

    /**
     * Runs the main looper for up to about ten seconds, until page 0's title carries a bracketed
     * count such as Images[3].
     */
    private ActivityController<HIMA_CateFileSelectActivity> open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HIMA_CateFileSelectActivity.class);
        intent.putExtra("pathname", apk.getAbsolutePath());
        intent.putExtra("paname", "org.example.notes");
        intent.putExtra("filename", "Notes");
        ActivityController<HIMA_CateFileSelectActivity> controller =
                Robolectric.buildActivity(HIMA_CateFileSelectActivity.class, intent).setup();
        HIMA_CateFileSelectActivity activity = controller.get();
        AppHost.idleUntil(() -> activity.pagerAdapter.getPageTitle(0).toString().contains("["));
        return controller;
    }

    static HIMA_ImageSelectFragment tab(HIMA_CateFileSelectActivity activity, int position) {
        return (HIMA_ImageSelectFragment) activity.pagerAdapter.getItem(position);
    }

    /**
     * Filenames in the adapter's current order, after the tab's search and sort, e.g. [1_b.png,
     * b.png, big.png].
     */
    static List<String> names(HIMA_ImageSelectFragment fragment) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            names.add((String) ((Map<?, ?>) fragment.adapter.getItem(i)).get("filename"));
        }
        return names;
    }

    static View row(HIMA_ImageSelectFragment fragment, int position) {
        return fragment.adapter.getView(position, null, fragment.listView);
    }

    @Test
    public void tappingAnAppUnpacksItIntoTabsAndReopeningScansTheFolder() throws Exception {
        // Tapping the first app row must send its package and label, the same extras open() passes
        // by hand.
        AppHost.installApp("org.example.notes", "Notes", System.currentTimeMillis());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AppHost.waitForList(main);
        ListView list = (ListView) main.findViewById(R.id.TopicalActivity_fileList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent tap = shadowOf(main).getNextStartedActivity();
        assertEquals(HIMA_CateFileSelectActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("org.example.notes", tap.getStringExtra("paname"));
        assertEquals("Notes", tap.getStringExtra("filename"));

        HIMA_CateFileSelectActivity activity = open().get();
        assertEquals("Files of Notes", ((TextView) activity.findViewById(R.id.cateFileTitleText)).getText().toString());
        // Three images (big.png and two b.png copies), one song, and five docs: both binary XML
        // files, their decoded_ copies and readme.txt.
        assertEquals("Images[3]", activity.pagerAdapter.getPageTitle(0));
        assertEquals("Music[1]", activity.pagerAdapter.getPageTitle(1));
        assertEquals("Docs[5]", activity.pagerAdapter.getPageTitle(2));
        // One of the two b.png entries lands as 1_b.png, while the empty file and classes.dex are
        // not written out.
        String[] unpacked = new File(CustomApplication.getDataPath() + "org.example.notes").list();
        Arrays.sort(unpacked);
        assertEquals("[1_b.png, AndroidManifest.xml, b.png, big.png, decoded_AndroidManifest.xml,"
                + " decoded_ldm_toast.xml, ldm_toast.xml, readme.txt, song.mp3]", Arrays.toString(unpacked));
        // The manifest is this app's own aapt output, so its decoded text names this app's
        // package.
        assertTrue(new String(Files.readAllBytes(new File(CustomApplication.getDataPath()
                + "org.example.notes/decoded_AndroidManifest.xml").toPath()), "UTF-8").contains("package=\"com.ixnelor.android.appscds\""));
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.catefilePager)).setCurrentItem(2);
        AppHost.idleUntil(() -> tab(activity, 2).adapter != null);
        // The decoded manifest heads the Docs list once that tab is shown and its adapter exists.
        assertEquals("decoded_AndroidManifest.xml", names(tab(activity, 2)).get(0));

        // With the APK gone, reopening must rebuild the same tabs from the folder the first run
        // left.
        apk.delete();
        HIMA_CateFileSelectActivity again = open().get();
        assertEquals("Images[3]", again.pagerAdapter.getPageTitle(0));
        assertEquals("Docs[5]", again.pagerAdapter.getPageTitle(2));
    }

    @Test
    public void aDamagedApkLeavesNoFolderSoTheNextTapUnpacksIt() throws Exception {
        // After a failed unpack of non-zip bytes no package folder may remain, so a valid APK
        // opened next is unpacked in full.
        Files.write(apk.toPath(), "damaged".getBytes("UTF-8"));
        open();
        assertFalse(new File(CustomApplication.getDataPath() + "org.example.notes").exists());
        apk = AppHost.makeApk("notes.apk");
        assertEquals("Images[3]", open().get().pagerAdapter.getPageTitle(0));
    }

    /**
     * Picks across all tabs drive the counter text and the send, zip and copy buttons.
     */
    @Test
    public void pickingFilesCountsThemAndEnablesTheButtons() throws Exception {
        HIMA_CateFileSelectActivity activity = open().get();
        HIMA_ImageSelectFragment images = tab(activity, 0);
        TextView count = (TextView) activity.findViewById(R.id.fileSelectCount);
        View send = activity.findViewById(R.id.fileNavigateSend);
        assertEquals("Images:0,Music:0,Docs:0", count.getText().toString());
        assertFalse(send.isEnabled());

        // The first tap on row 1 picks it and enables send, zip and copy.
        images.listView.performItemClick(row(images, 1), 1, 1);
        assertEquals("Images:1,Music:0,Docs:0", count.getText().toString());
        assertTrue(send.isEnabled() && activity.findViewById(R.id.fileNavigateZip).isEnabled()
                && activity.findViewById(R.id.fileNavigateCopy).isEnabled());
        // A second tap on row 1 unpicks it, so send is disabled again.
        images.listView.performItemClick(row(images, 1), 1, 1);
        assertFalse(send.isEnabled());

        // Select all picks every row, so even freshly built row views come up checked.
        CheckBox all = (CheckBox) images.getView().findViewById(R.id.select_all);
        all.performClick();
        assertEquals("Images:3,Music:0,Docs:0", count.getText().toString());
        assertTrue(((CheckBox) row(images, 2).findViewById(R.id.fileCheckBox)).isChecked());
        // Zip starts HIMA_SendFileActivity with zip=true and leaves the three picks in
        // CustomApplication.selectedPaths.
        activity.findViewById(R.id.fileNavigateZip).performClick();
        Intent zip = shadowOf(activity).getNextStartedActivity();
        assertEquals(HIMA_SendFileActivity.class.getName(), zip.getComponent().getClassName());
        assertTrue(zip.getBooleanExtra("zip", false));
        assertEquals(3, CustomApplication.selectedPaths.size());

        ((EditText) images.getView().findViewById(R.id.search_edit)).setText("BIG");
        // The search BIG set above matches only big.png, so case is ignored; clearing brings all
        // three back.
        assertEquals("[big.png]", names(images).toString());
        images.getView().findViewById(R.id.clear_btn).performClick();
        assertEquals(3, names(images).size());
    }

    @Test
    public void sortMenuOrdersByNameOrSizeUpOrDown() throws Exception {
        HIMA_ImageSelectFragment images = tab(open().get(), 0);
        int[] entries = {R.id.menu_select, R.id.menu_all_select, R.id.menu_order, R.id.menu_dismiss};
        // Each entry must close the popup and leave the images in one of two opposite orders,
        // alternating and starting from name-ascending.
        String[] orders = {"[1_b.png, b.png, big.png]", "[big.png, b.png, 1_b.png]",
                "[1_b.png, b.png, big.png]", "[big.png, b.png, 1_b.png]"};
        for (int i = 0; i < entries.length; i++) {
            images.getView().findViewById(R.id.menu_btn).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            menu.getContentView().findViewById(entries[i]).performClick();
            assertFalse(menu.isShowing());
            assertEquals(orders[i], names(images).toString());
        }
    }

    /**
     * Row 0 is big.png; item 0 of the long-press dialog must view it as image/png and grant read
     * access to its Uri.
     */
    @Test
    public void longPressOnAnImageOffersOpenWhichViewsItWithItsType() throws Exception {
        HIMA_CateFileSelectActivity activity = open().get();
        HIMA_ImageSelectFragment images = tab(activity, 0);
        images.listView.getOnItemLongClickListener().onItemLongClick(images.listView, row(images, 0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        assertTrue(view.getData().getPath().endsWith("/org.example.notes/big.png"));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void longPressOnMusicPlaysUntilStoppedAndAnUnplayableFileShowsATip() throws Exception {
        HIMA_CateFileSelectActivity activity = open().get();
        HIMA_MusicSelectFragment music = (HIMA_MusicSelectFragment) tab(activity, 1);
        String song = CustomApplication.getDataPath() + "org.example.notes/song.mp3";
        // Registered media info lets the shadow player open the song: 60000 ms long, no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // The loading dialog must show at once; the test then waits for the first created player
        // to be playing the song.
        music.listView.getOnItemLongClickListener().onItemLongClick(music.listView, row(music, 0), 0, 0);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof MusicLoadingDialog && loading.isShowing());
        AppHost.idleUntil(() -> !players.isEmpty() && players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(song), shadowOf(players.get(0)).getDataSource());

        loading.findViewById(R.id.confirm_button).performClick();
        // Confirm stops playback: once playThread ends, the dialog must be closed and no toast
        // shown.
        AppHost.idleUntil(() -> !music.playThread.isAlive());
        assertFalse(loading.isShowing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Resetting the shadow drops the song's media info, so the second long press can't play
        // it.
        ShadowMediaPlayer.resetStaticState();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set first so the test can check that the failed attempt leaves it at 3;
        // the tip toast must show string lang5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        music.listView.getOnItemLongClickListener().onItemLongClick(music.listView, row(music, 0), 0, 0);
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.lang5), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * toggle on the same anchor hides a showing popup and shows a hidden one; tapping the share
     * entry also closes it.
     */
    @Test
    public void shareMenuOpensAndItsEntryClosesIt() throws Exception {
        HIMA_CateFileSelectActivity activity = open().get();
        View menuButton = activity.findViewById(R.id.fileNavigateMenu);
        menuButton.performClick();
        ShareMenuPopup menu = (ShareMenuPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.toggle(menuButton);
        assertFalse(menu.isShowing());

        menu.toggle(menuButton);
        menu.getContentView().findViewById(R.id.action_menu_share_file_to_Android).performClick();
        assertFalse(menu.isShowing());
    }

    /**
     * The banner is fileAdPanel's first child; destroying the screen must leave AdManager.adViews
     * empty.
     */
    @Test
    public void bannerGoesIntoTheAdPanelAndIsDroppedOnDestroy() throws Exception {
        ActivityController<HIMA_CateFileSelectActivity> controller = open();
        LinearLayout panel = (LinearLayout) controller.get().findViewById(R.id.fileAdPanel);
        assertTrue(panel.getChildAt(0) instanceof AdView);
        controller.pause().stop().destroy();
        assertTrue(AdManager.adViews.isEmpty());
    }
}
