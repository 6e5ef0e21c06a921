/*
 * Tests the share screen HIMA_SendFileActivity, which lists apps that accept an APK share and
 * sends the picked files to the one tapped. Setup registers five share targets with the shadow
 * package manager, this app's own package among them, and writes three small files into one app
 * folder under the data path. The send helper follows the real flow: picks go into the static
 * CustomApplication.selectedPaths, the activity starts with a zip flag, a grid cell is tapped, and
 * the intent the activity started is returned. The action, MIME type and stream of that intent
 * depend on the target, the number and types of the files, and the flag.
 */
package com.ixnelor.android.appscds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class SendFileActivityTest {
    private File image1;
    private File image2;
    private File text;

    @Before
    public void setUp() throws Exception {
        AppHost.freshDevice();
        // Targets are registered for this exact intent (ACTION_SEND, default category, APK MIME
        // type), so only a query with the same intent finds them.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        share.setType("application/vnd.android.package-archive");
        for (String packageName : new String[] {"org.example.mail", "com.tencent.mm", "org.example.drive",
                "org.example.chat", RuntimeEnvironment.getApplication().getPackageName()}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = packageName;
            info.activityInfo.name = packageName + ".Share";
            info.nonLocalizedLabel = packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(share, info);
        }
        File folder = new File(CustomApplication.getDataPath() + "org.example.notes");
        folder.mkdirs();
        image1 = write(new File(folder, "a.png"), "png1");
        image2 = write(new File(folder, "b.jpg"), "jpg2");
        text = write(new File(folder, "c.txt"), "text3");
    }

    private static File write(File file, String content) throws Exception {
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /** Picks the files as the category screen does, then taps the app with the given package. */
    private static Intent send(boolean zip, String packageName, File... picks) throws Exception {
        // selectedPaths is static and outlives each activity, so it is cleared before every send
        // to keep earlier picks out.
        CustomApplication.selectedPaths.clear();
        for (File pick : picks) {
            CustomApplication.selectedPaths.add(pick.getAbsolutePath());
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HIMA_SendFileActivity.class);
        start.putExtra("zip", zip);
        HIMA_SendFileActivity activity = Robolectric.buildActivity(HIMA_SendFileActivity.class, start).setup().get();
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.share_apps);
        for (int r = 0; r < rows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View column = row.getChildAt(c);
                // Cells sit three to a row in query order, so row r, column c is target r * 3 + c;
                // filler cells have no click listener and are skipped before the lookup.
                if (column.hasOnClickListeners() && activity.queryShareTargets(activity).get(r * 3 + c)
                        .activityInfo.packageName.equals(packageName)) {
                    column.performClick();
                }
            }
        }
        // Sharing can run in the background, so the helper idles until the activity finishes
        // before reading the started intent.
        AppHost.idleUntil(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheAppsThatTakeAnApkThreeARowWithoutThisApp() {
        HIMA_SendFileActivity activity = Robolectric.setupActivity(HIMA_SendFileActivity.class);
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.share_apps);
        // Four targets, once this app is dropped, fill one row of three and one row of one.
        assertEquals(2, rows.getChildCount());
        LinearLayout last = (LinearLayout) rows.getChildAt(1);
        assertEquals(3, last.getChildCount());
        assertEquals(View.VISIBLE, last.getChildAt(0).getVisibility());
        // The last row is padded to three cells with INVISIBLE fillers.
        assertEquals(View.INVISIBLE, last.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, last.getChildAt(2).getVisibility());
        assertEquals(4, activity.queryShareTargets(activity).size());
    }

    @Test
    public void oneFileGoesAsItselfWithItsType() throws Exception {
        Intent sent = send(false, "org.example.mail", text);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.mail", sent.getComponent().getPackageName());
        assertEquals("*/*", sent.getType());
        assertEquals(FileUriHelper.getUri(RuntimeEnvironment.getApplication(), text),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));

        Files.write(FileTypeConfig.getMusicFile().toPath(), ".mp3\n".getBytes("GBK"));
        Files.write(FileTypeConfig.getTextFile().toPath(), ".txt\n.mkv\n".getBytes("GBK"));
        FileTypeConfig.getInstance(true);
        assertEquals("video/*", send(false, "org.example.mail", write(new File(text.getParent(), "d.mkv"), "v")).getType());
        assertEquals("*/*", send(false, "org.example.mail", write(new File(text.getParent(), "e.bin"), "b")).getType());
    }

    @Test
    public void imagesToAMessengerGoTogetherAndOtherwiseSeveralFilesAreZipped() throws Exception {
        Intent sent = send(false, "com.tencent.mm", image1, image2);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("image/*", sent.getType());
        List<Uri> expected = new ArrayList<>();
        expected.add(FileUriHelper.getUri(RuntimeEnvironment.getApplication(), image1));
        expected.add(FileUriHelper.getUri(RuntimeEnvironment.getApplication(), image2));
        assertEquals(expected, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        Intent zipped = send(false, "org.example.mail", image1, image2);
        assertEquals(Intent.ACTION_SEND, zipped.getAction());
        assertEquals("*/*", zipped.getType());
        assertTrue(zipped.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".zip"));
    }

    @Test
    public void zipButtonZipsEveryPickIntoOneNewFileAndSharesIt() throws Exception {
        // Zips are written to zips in the external cache dir; old.zip is planted first to show the
        // folder is emptied before each new zip.
        File zips = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "zips");
        zips.mkdirs();
        write(new File(zips, "old.zip"), "old");
        Intent sent = send(true, "org.example.chat", image1, text);

        File[] left = zips.listFiles();
        // Only the new zip is left, and its URI is the shared stream.
        assertEquals(1, left.length);
        assertEquals(FileUriHelper.getUri(RuntimeEnvironment.getApplication(), left[0]),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("*/*", sent.getType());
        assertEquals("org.example.chat", sent.getComponent().getPackageName());
        ZipFile zip = new ZipFile(left[0]);
        List<String> entries = new ArrayList<>();
        Collections.list(zip.entries()).forEach(entry -> entries.add(entry.getName()));
        zip.close();
        // Entry names start with a slash and drop the app folder, so the archive is flat.
        assertEquals("[/a.png, /c.txt]", entries.toString());
    }
}
