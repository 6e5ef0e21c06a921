/*
 * Robolectric tests for ZipUtils covering unzipping into a flat folder, scanning a folder, zipping
 * files and folders, and copying a file. Each progress message is sent to a main-looper Handler
 * that records it as "arg1:arg2:filename". The tests idle the main looper before they read those
 * records.
 */
package com.ixnelor.android.appscds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Collects one string per handled message, in the order they are handled. It is reset for each
     * test because JUnit builds a new instance per test.
     */
    private final List<String> reported = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() {
        AppHost.freshDevice();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message obj is expected to be a Map with a "filename" key. Any other obj
                // type would throw a ClassCastException here.
                reported.add(msg.arg1 + ":" + msg.arg2 + ":" + ((Map<?, ?>) msg.obj).get("filename"));
            }
        };
    }

    /**
     * Each entry's bytes are its own name in UTF-8, so no file is empty. A name ending in "/"
     * becomes a directory entry with no data.
     */
    private File zip(String... entries) throws Exception {
        File file = temp.newFile();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        for (String entry : entries) {
            zip.putNextEntry(new ZipEntry(entry));
            if (!entry.endsWith("/")) {
                zip.write(entry.getBytes("UTF-8"));
            }
        }
        zip.close();
        return file;
    }

    /**
     * Sorts the listing because File.list gives no fixed order.
     */
    private static String sorted(File folder) {
        String[] names = folder.list();
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    @Test
    public void unzipFlattensNumbersRepeatsAndKeepsEntriesInside() throws Exception {
        File out = temp.newFolder("out");
        File source = zip("a/x.txt", "b/x.txt", "c/x.txt", "../outside/", "keep/", "../../y.png", "z.bin");
        ZipUtils.unzipFile(source, out, true, handler, "decoded_");
        // Runs the messages queued on the main looper, so the reported list is filled before the
        // assertions.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The three x.txt entries are expected as x.txt, 1_x.txt and 2_x.txt in entry order.
        // "../../y.png" is expected to land inside out as y.png, and z.bin is expected to be
        // absent.
        assertEquals("[1_x.txt, 2_x.txt, keep, x.txt, y.png]", sorted(out));
        assertFalse(new File(temp.getRoot(), "outside").exists());
        assertFalse(source.exists());
        // Expected reports: the three x.txt files with arg1 2 and y.png with arg1 0, with arg2
        // counting 1 to 4.
        assertEquals("[2:1:x.txt, 2:2:1_x.txt, 2:3:2_x.txt, 0:4:y.png]", reported.toString());
    }

    @Test
    public void scanKeepsUnknownFilesButDropsEmptyOnes() throws Exception {
        File folder = temp.newFolder("scan");
        Files.write(new File(folder, "z.bin").toPath(), new byte[] {1});
        new File(folder, "empty.txt").createNewFile();
        new File(folder, "sub").mkdir();
        Files.write(new File(folder, "sub/song.mp3").toPath(), new byte[] {1});
        // Expects a count of 1, since only sub/song.mp3 is reported. empty.txt is expected to be
        // gone afterwards, while z.bin stays.
        assertEquals(1, ZipUtils.scanFiles(folder, handler, 0));
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1:1:song.mp3]", reported.toString());
        assertEquals("[sub, z.bin]", sorted(folder));
    }

    @Test
    public void zipFilesNamesDirectoriesByNameAndLooseFilesFromTheRoot() throws Exception {
        File dir = temp.newFolder("dir");
        Files.write(new File(dir, "in.txt").toPath(), "in".getBytes("UTF-8"));
        File loose = temp.newFile("loose.txt");
        File target = temp.newFile("all.zip");
        ZipUtils.zipFiles(new File[] {dir, loose}, target, false);

        ZipFile zip = new ZipFile(target);
        List<String> names = new ArrayList<>();
        Collections.list(zip.entries()).forEach(entry -> names.add(entry.getName()));
        zip.close();
        // Expects a folder's own name as the prefix of its entries, and a loose file named from
        // the root with a leading "/".
        assertEquals("[dir/, dir/in.txt, /loose.txt]", names.toString());
        assertTrue(loose.exists());
    }

    @Test
    public void zipFilesDeletesOnlyWhatItStored() throws Exception {
        File dir = temp.newFolder("dir");
        Files.write(new File(dir, "x.txt").toPath(), "in".getBytes("UTF-8"));
        File other = new File(temp.newFolder("other"), "x.txt");
        Files.write(other.toPath(), "other".getBytes("UTF-8"));
        File loose = temp.newFile("x.txt");
        // other/x.txt would get the same entry name "/x.txt" as the loose file. The test expects
        // it not to be deleted and its content to stay intact.
        ZipUtils.zipFiles(new File[] {dir, loose, other}, temp.newFile("all.zip"), true);

        assertFalse(dir.exists());
        assertFalse(loose.exists());
        assertEquals("other", new String(Files.readAllBytes(other.toPath()), "UTF-8"));
    }

    @Test
    public void copyFileCopiesAndRethrowsFailuresWithTheirMessage() throws Exception {
        File source = temp.newFile("s.txt");
        Files.write(source.toPath(), "data".getBytes("UTF-8"));
        File copy = new File(temp.getRoot(), "c.txt");
        ZipUtils.copyFile(source, copy);
        assertEquals("data", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        try {
            ZipUtils.copyFile(new File(temp.getRoot(), "missing"), copy);
            fail();
        } catch (Exception e) {
            // Expects exactly java.lang.Exception and not a subclass, with the missing path in its
            // message.
            assertEquals(Exception.class, e.getClass());
            assertTrue(e.getMessage().contains("missing"));
        }
    }
}
