/*
 * Holds process-wide state and helpers: the shared list of selected paths, which activities fill
 * and worker threads read; the cache and zip folder paths under the app's external cache; and
 * human-readable size formatting. onCreate publishes the instance into a static field, and every
 * path helper reads that field, so none of them may run before the Application has been created.
 * onCreate also deletes zip files left from earlier runs.
 */
package com.ixnelor.android.appscds;

import android.app.Application;
import android.os.Environment;

import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomApplication extends Application
{
    /**
     * Paths chosen in the category screen; the list is cleared and refilled before the send or
     * copy screen starts, then read by the share threads.
     */
    public static List<String> selectedPaths = new ArrayList<String>();
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
    private static String storageRoot = null;
    private static DecimalFormat sizeFormat = new DecimalFormat("#.00");
    private static DecimalFormat shortSizeFormat = new DecimalFormat("#.0");
    public static CustomApplication instance = null;
    public  boolean flag = false;

    /**
     * Deletes only the direct children of the zips folder; listFiles returns null when the folder
     * is absent, and that case is skipped.
     */
    public static void clearZipDir()
    {
        String dirPath = getZipDirPath();
        File[] files = new File(dirPath).listFiles();

        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static String getAppCachePath()
    {
        if (storageRoot == null) {
            boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            storageRoot = (isSDPresent ? Environment.getExternalStorageDirectory() : Environment.getRootDirectory()).getAbsolutePath() + "/";
        }

        return instance.getExternalCacheDir() + "/appscds/";
    }

    public static String getDataPath()
    {
        return getAppCachePath() + "data/";
    }

    public static File createZipFile()
    {
        String dirPath = getZipDirPath();
        File dirFile = new File(dirPath);
        dirFile.mkdirs();

        // Names carry a timestamp with one-second resolution, so two zips made within the same
        // second get the same name.
        String nowTime = timeFormat.format(new Date());
        File zipFile = new File(dirPath + "temp" + nowTime + ".zip");

        return zipFile;
    }

    /**
     * The folder of the .opt type lists, with a trailing "/"; the app's files folder always exists.
     */
    public static String getConfigDir()
    {
        return instance.getFilesDir().getAbsolutePath() + "/";
    }

    private static String getZipDirPath()
    {
        return instance.getExternalCacheDir() + "/" + "zips/";
    }

    @Override
    public void onCreate()
    {
        // Must run first, because every static path helper reads instance.
        instance = this;
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
        clearZipDir();
        super.onCreate();
    }

    /**
     * Picks the largest unit whose integer quotient is nonzero, e.g. 1536 gives 1536/1024 = 1, so
     * the result is "1.50 KB"; sizes under 1024 stay as whole bytes, e.g. "512 B".
     */
    public static String formatSize(long size)
    {
        String sizeText;

        if (size / 1024 == 0) {
            sizeText = size + " B";
        }
        else if (size / (1024 * 1024) == 0) {
            sizeText = sizeFormat.format((double) size / 1024) + " KB";
        }
        else if (size / (1024 * 1024 * 1024) == 0) {
            sizeText = sizeFormat.format((double) size / (1024 * 1024)) + " MB";
        }
        else {
            sizeText = sizeFormat.format((double) size / (1024 * 1024 * 1024)) + " GB";
        }

        return sizeText;
    }

    /**
     * Uses the same unit choice as formatSize, with one decimal and no space, e.g. 2621440 bytes
     * gives 2621440/1048576 = 2.5, so "2.5MB".
     */
    public static String formatShortSize(long size)
    {
        String sizeText;

        if (size / 1024 == 0) {
            sizeText = size + "B";
        }
        else if (size / (1024 * 1024) == 0) {
            sizeText = shortSizeFormat.format((double) size / 1024) + "KB";
        }
        else if (size / (1024 * 1024 * 1024) == 0) {
            sizeText = shortSizeFormat.format((double) size / (1024 * 1024)) + "MB";
        }
        else {
            sizeText = shortSizeFormat.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }

        return sizeText;
    }
}
