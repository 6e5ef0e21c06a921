/*
 * Checks SetActivity, which shows the three file-type lists and the version, and opens each list
 * in SetFenleiActivity. It also checks that saving in that editor rewrites the list file and the
 * shared FileTypeConfig. The editor is opened with the exact intent SetActivity started, so the
 * "file" and "title" extras come from the settings screen.
 */
package com.ixnelor.android.appscds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        AppHost.freshDevice();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTypeListsAndVersionAndCopiesTheWorkFolder() {
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        // The customTextFiles view shows the image list and customMusicFiles the music list; every
        // entry is followed by a comma.
        assertTrue(text(activity, R.id.SettingsActivity_customTextFiles).startsWith(".png,.jpg,.jpeg,"));
        assertTrue(text(activity, R.id.SettingsActivity_customMusicFiles).startsWith(".mp3,.wav,"));
        assertEquals(".txt,.xml,.doc,.docx,.xls,.xlsx,", text(activity, R.id.SettingsActivity_customTextNames));
        assertEquals("Version:1.0", text(activity, R.id.SettingsActivity_version));

        // One tap copies the working-directory string to the clipboard and opens an alert that
        // starts with it.
        activity.findViewById(R.id.SettingsActivity_working_directory).performClick();
        String folder = activity.getString(R.string.working_directory);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(folder, clipboard.getText().toString());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_info)).getText().toString()
                .startsWith(folder));

        // Entry i opens the editor on files[i] in the config dir, titled with the entry's own
        // text, so these ids map to the image, music and text lists in that order.
        int[] entries = {R.id.SettingsActivity_customVideo, R.id.SettingsActivity_customMusic, R.id.SettingsActivity_customText};
        String[] files = {"image.opt", "music.opt", "text.opt"};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            Intent editor = shadowOf(activity).getNextStartedActivity();
            assertEquals(SetFenleiActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(CustomApplication.getConfigDir() + files[i], editor.getStringExtra("file"));
            assertEquals(text(activity, entries[i]), editor.getStringExtra("title"));
        }
    }

    @Test
    public void editorSavesTheListSoSettingsAndTabsFollowAndBackLeavesIt() throws Exception {
        ActivityController<SetActivity> settings = Robolectric.buildActivity(SetActivity.class).setup();
        settings.get().findViewById(R.id.SettingsActivity_customText).performClick();
        Intent open = shadowOf(settings.get()).getNextStartedActivity();

        SetFenleiActivity editor = Robolectric.buildActivity(SetFenleiActivity.class, open).setup().get();
        EditText box = (EditText) editor.findViewById(R.id.SearchActivity_keyword);
        // The editor shows one entry per line, each ending in a newline.
        assertEquals(".txt\n.xml\n.doc\n.docx\n.xls\n.xlsx\n", box.getText().toString());
        box.setText(".TXT\n\n  .dex \n");
        // Back leaves without saving, so .xml still counts as text.
        editor.findViewById(R.id.top_back_button).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(FileTypeConfig.getInstance(false).isTextFile("a.xml"));

        editor = Robolectric.buildActivity(SetFenleiActivity.class, open).setup().get();
        box = (EditText) editor.findViewById(R.id.SearchActivity_keyword);
        box.setText(".TXT\n\n  .dex \n");
        editor.findViewById(R.id.top_save_button).performClick();
        assertTrue(editor.isFinishing());
        // Saving drops the blank line and trims spaces but keeps case, written in GBK; line
        // separators are normalised before comparing.
        assertEquals(".TXT\n.dex\n", new String(Files.readAllBytes(FileTypeConfig.getTextFile().toPath()), "GBK")
                .replace(System.lineSeparator(), "\n"));
        // getInstance(false) already sees the saved list, so saving updates the shared config as
        // well as the file.
        assertTrue(FileTypeConfig.getInstance(false).isTextFile("classes.dex"));
        assertFalse(FileTypeConfig.getInstance(false).isTextFile("a.xml"));

        // After the restart, settings rereads the lists: the file holds .TXT but the screen shows
        // .txt, since entries are lowered when read.
        settings.pause().stop().restart().start();
        assertEquals(".txt,.dex,", text(settings.get(), R.id.SettingsActivity_customTextNames));
    }
}
