/*
 * Checks several small rules of the app one at a time, each against a fresh device from AppHost,
 * with a bare Activity as the Context. Type lists live in a shared FileTypeConfig instance, so the
 * type-list test rewrites the list files first and then reloads them with getInstance(true). The
 * remaining checks build the object under test directly and read back its output, views or files.
 */
package com.ixnelor.android.appscds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelor.android.appscds.xml.XmlConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppHost.freshDevice();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void typeListsAreWrittenWhenMissingAndReadTrimmedInLowerCase() throws Exception {
        // The image list file is removed so loading must write it again; the music list is written
        // in GBK with padding, mixed case and a repeat; the text list is left empty.
        FileTypeConfig.getImageFile().delete();
        Files.write(FileTypeConfig.getMusicFile().toPath(), "  .MP3 \n.Ogg\n.mp3\n".getBytes("GBK"));
        Files.write(FileTypeConfig.getTextFile().toPath(), new byte[0]);
        FileTypeConfig config = FileTypeConfig.getInstance(true);

        // The missing image file comes back holding 15 lines, the default list.
        assertEquals(15, Files.readAllLines(FileTypeConfig.getImageFile().toPath()).size());
        assertTrue(config.isImageFile("a.tiff"));
        // Entries are stored in lower case but the checked name is not lowered, so ".tiff" matches
        // while "A.PNG" does not.
        assertFalse(config.isImageFile("A.PNG"));
        // "  .MP3 " becomes ".mp3", ".Ogg" becomes ".ogg", and the second ".mp3" adds nothing,
        // leaving two keys.
        assertEquals("[.mp3, .ogg]", config.musicTypes.keySet().toString());
        // An existing empty file stays empty: defaults are written only when the file is missing.
        assertTrue(config.textTypes.isEmpty());
    }

    @Test
    public void sizesUseBinaryUnitsWithTwoDecimals() {
        // Below 1024 bytes the count prints whole; from there it is divided by 1024 per unit with
        // two decimals, so 1536 / 1024 = 1.50 KB, 5 << 20 gives 5.00 MB and 3 << 30 gives 3.00 GB.
        assertEquals("500 B", CustomApplication.formatSize(500));
        assertEquals("1.50 KB", CustomApplication.formatSize(1536));
        assertEquals("5.00 MB", CustomApplication.formatSize(5L << 20));
        assertEquals("3.00 GB", CustomApplication.formatSize(3L << 30));
    }

    @Test
    public void clearSmallDirDropsVolumesWithNoMoreThanTheGivenFreeSpace() {
        // The last SDFile argument is the free space each volume reports: 100, 50 and 0.
        RootFile root = new RootFile(new SDFile[] {new SDFile("/a", "A", "", 100), new SDFile("/b", "B", "", 50),
                new SDFile("/c", "C", "", 0)}, activity);
        // The limit 50 drops /b as well as /c, since a volume with exactly the limit is removed
        // too.
        root.clearSmallDir(50);
        assertArrayEquals(new String[] {"/a"}, root.list());
        assertNull(root.getSubFile("/b"));
        assertEquals(root, root.getSubFile("/a").getParentFile());
    }

    @Test
    public void actionDialogConfirmsOnceWhenTapped() {
        // A one-slot array lets the anonymous subclass change a count the test can read.
        int[] confirmed = {0};
        ActionDialog dialog = new ActionDialog(activity) {
            @Override
            protected void onConfirmClicked() {
                confirmed[0]++;
            }
        };
        dialog.show();
        dialog.findViewById(R.id.confirm_button).performClick();
        // One tap both dismisses the dialog and runs onConfirmClicked exactly once.
        assertFalse(dialog.isShowing());
        assertEquals(1, confirmed[0]);
    }

    @Test
    public void permissionResultsAndTheirMessages() {
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED; an empty result array counts as all
        // granted.
        assertTrue(MyAdActivity.allGranted(new int[0]));
        assertTrue(MyAdActivity.allGranted(new int[] {0, 0}));
        assertFalse(MyAdActivity.allGranted(new int[] {0, -1}));
        MyAdFragmentActivity fragmentActivity = Robolectric.setupActivity(MyAdFragmentActivity.class);
        fragmentActivity.onRequestPermissionsResult(1025, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        fragmentActivity.onRequestPermissionsResult(1024, new String[0], new int[0]);
        assertNull(ShadowDialog.getLatestDialog());

        // Each row holds permission, request code and expected message; the message depends on
        // both, so RECORD_AUDIO gives the audio message under 1024 but the video one under 1025,
        // and an unknown code (7) or another permission gives the general one.
        Object[][] cases = {{Manifest.permission.RECORD_AUDIO, 1024, R.string.capture_audio_permission_error_message},
                {Manifest.permission.RECORD_AUDIO, 1025, R.string.capture_video_permission_error_message},
                {Manifest.permission.RECORD_AUDIO, 7, R.string.permission_error_message},
                {Manifest.permission.CAMERA, 1024, R.string.capture_video_permission_error_message},
                {Manifest.permission.READ_PHONE_STATE, 1024, R.string.permission_error_message}};
        for (Object[] c : cases) {
            MyAdActivity.showPermissionError(activity, (Integer) c[1], new String[] {(String) c[0]}, new int[] {-1});
            assertEquals(activity.getString((Integer) c[2]),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_info)).getText().toString());
        }
    }

    @Test
    public void pathBarKeepsTheLastNamesWithinTwentyCharactersAndShortensALongLastName() {
        List<String> crumbs = new ArrayList<>();
        LinearLayout layout = new LinearLayout(activity);
        PathBar bar = new PathBar(activity, layout) {
            @Override
            protected void onDirSelected(File file) {
            }
        };
        RootFile root = new RootFile(new SDFile[0], activity);
        // Both paths draw into the same layout; the crumb counts show showPath replaces the old
        // crumbs rather than adding to them.
        for (String path : new String[] {"/storage/emulated/0/Download", "/a/averyveryverylongfoldername1"}) {
            bar.showPath(new File(path), root);
            for (int i = 0; i < layout.getChildCount(); i++) {
                crumbs.add(((TextView) ((LinearLayout) layout.getChildAt(i)).getChildAt(0)).getText().toString());
            }
        }
        // For the first path, emulated, 0 and Download make 8 + 1 + 8 = 17 characters and adding
        // storage (7) would pass 20, so storage is dropped; the 30-character last name keeps 15
        // characters plus "...".
        assertEquals("[emulated, 0, Download, a, averyveryverylo...]", crumbs.toString());
    }

    @Test
    public void xmlConverterDecodesBinaryXmlAndRefusesPlainText() throws Exception {
        File binary = AppHost.makeApk("x.apk");
        File work = new File(CustomApplication.getDataPath());
        work.mkdirs();
        // The test expects unzipping with the "decoded_" prefix to leave both the binary
        // ldm_toast.xml and a plain-text copy under the prefixed name.
        ZipUtils.unzipFile(binary, work, false, new android.os.Handler(), "decoded_");
        File layout = new File(work, "ldm_toast.xml");
        XmlConverter.convert(layout.getPath(), work + "/layout.txt");
        String text = new String(Files.readAllBytes(new File(work, "layout.txt").toPath()), "UTF-8");
        assertTrue(text.startsWith("<?xml"));
        assertTrue(text.contains("<TextView"));

        File plain = new File(work, "decoded_ldm_toast.xml");
        try {
            // Plain text is not binary XML, so convert must throw and leave no partial output
            // file.
            XmlConverter.convert(plain.getPath(), work + "/again.txt");
            fail();
        } catch (Exception expected) {
            assertFalse(new File(work, "again.txt").exists());
        }
    }
}
