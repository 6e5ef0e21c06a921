/*
 * Picks a list icon for a file path and builds real thumbnails for images, videos and APKs on a
 * background thread. init loads the fallback bitmaps and system services once. loadFileThumbnail
 * answers at once with a type icon or a cached thumbnail; on a cache miss it queues the task to
 * one worker thread, which it starts lazily. The worker drains its queue in batches and fills
 * thumbnailCache, plus thumbnailSizeCache for images. It then messages the task's handler so the
 * caller can look the path up again. The queue keeps at most maxQueueSize pending requests and
 * drops the oldest.
 */
package com.ixnelor.android.appscds;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumbnailLoader {

    /**
     * Fallback icons, decoded in init and returned whenever no real thumbnail is available; they
     * stay null until init has run.
     */
    public static Bitmap defaultIcon;
    public static Bitmap folderIcon;
    public static Bitmap imageIcon;
    public static Bitmap musicIcon;
    public static Bitmap apkIcon;
    public static Bitmap textIcon;
    public static Bitmap videoIcon;
    public static Bitmap xmlIcon;
    public static Bitmap zipIcon;
    public static Bitmap docIcon;
    public static Bitmap rarIcon;

    /**
     * Thumbnails keyed by file path. The worker thread writes them and loadFileThumbnail reads
     * them on the caller's thread, so both maps are wrapped as synchronized.
     */
    public static Map<String, Bitmap> thumbnailCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Original pixel size of images decoded from a file, keyed like thumbnailCache. Images fetched
     * by MediaStore id are stored with a (0,0) point, because getImageThumbnail leaves the point
     * untouched on that path.
     */
    public static Map<String, Point> thumbnailSizeCache = Collections.synchronizedMap(new HashMap<String, Point>());

    /**
     * Set only in init, and also serves as the sign that init has already run.
     */
    protected static PackageManager packageManager;

    protected static ContentResolver contentResolver;

    /**
     * Cap on pending requests. enqueue removes the oldest request once the list grows past this
     * size.
     */
    public static int maxQueueSize = 10;

    /**
     * One worker shared by every caller. It is created on the first cache miss that needs a
     * thumbnail.
     */
    protected static ThumbnailThread thumbnailThread;

    /**
     * Only the first call has any effect. After it, packageManager is non-null, so contexts passed
     * to later calls are ignored.
     */
    public static void init(Context context) {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
            contentResolver = context.getContentResolver();

            folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.afile_fileico);
            imageIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.everypic_gripheart_normal);
            defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.aboutme_icon_wangn);
            musicIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.hpplay_mv_default);
            apkIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.gamebox_icon_bt);
            textIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.lefunmusic_icon_time);
            videoIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.lefunmusic_icon_volume);
            xmlIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.remote_ctrl_tv_icon_2);
            zipIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.remote_ctrl_tv_icon_3);
            docIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.afile_fileico2);
            rarIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.lefunmusic_icon_wiped);
        }
    }

    /**
     * Case-insensitive suffix test: "Photo.JPG" lowercases to "photo.jpg" and matches, while
     * "a.jpg.txt" does not. The file's contents are never examined.
     */
    public static boolean isImageFile(String path) {
        String lowPath = path.toLowerCase();

        if (lowPath.endsWith(".jpg") || lowPath.endsWith(".bmp") || lowPath.endsWith(".jpeg") || lowPath.endsWith(".gif")
                || lowPath.endsWith(".png")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Suffix-only test, like isImageFile. ".rm" is listed apart from ".rmvb", so both "x.rm" and
     * "x.rmvb" match.
     */
    public static boolean isVideoFile(String path) {
        String lowPath = path.toLowerCase();

        if (lowPath.endsWith(".rmvb") || lowPath.endsWith(".mp4") || lowPath.endsWith(".avi") || lowPath.endsWith(".flv")
                || lowPath.endsWith(".wmv") || lowPath.endsWith(".rm") || lowPath.endsWith(".3gp")
                || lowPath.endsWith(".mpeg-2") || lowPath.endsWith(".mpeg-1") || lowPath.endsWith(".mkv")
                || lowPath.endsWith(".wob")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a bitmap at once without decoding anything: the folder icon for a directory,
     * otherwise the kind icon or a cached thumbnail. size is an output parameter, written only on
     * a cache hit that has a recorded size. Example: the first call for "/sdcard/a.png" with
     * loadType IMAGE returns imageIcon and queues the task. Once the worker stores the bitmap and
     * messages task.handler, the next call returns the cached thumbnail.
     */
    public static Bitmap loadFileThumbnail(ImageLoadTask task, Point size) {
        Bitmap defaultImage = defaultIcon;
        Bitmap retImage = defaultImage;
        boolean needThumbnail = false;

        File file = new File(task.filePath);

        if (file.isDirectory()) {
            return folderIcon;
        } else {
            // The first matching test wins, and a task's loadType can override its extension. A
            // ".mp3" path with loadType VIDEO gets videoIcon, because the video test runs before
            // the music test.
            if (task.loadType == HIMA_FileImageLoadType.IMAGE || isImageFile(task.filePath)) {
                defaultImage = imageIcon;
                retImage = defaultImage;
                needThumbnail = true;
            } else if (isVideoFile(task.filePath) || task.loadType == HIMA_FileImageLoadType.VIDEO) {
                defaultImage = videoIcon;
                retImage = defaultImage;
                needThumbnail = true;
            } else if (task.filePath.toLowerCase().endsWith(".txt")) {
                defaultImage = textIcon;
                retImage = defaultImage;
            } else if (task.filePath.toLowerCase().endsWith(".mp3") || task.loadType == HIMA_FileImageLoadType.MUSIC) {
                defaultImage = musicIcon;
                retImage = defaultImage;
            } else if (task.loadType == HIMA_FileImageLoadType.APK || task.filePath.toLowerCase().endsWith(".apk")) {
                defaultImage = apkIcon;
                retImage = defaultImage;
                needThumbnail = true;
            } else if (task.filePath.toLowerCase().endsWith(".zip")) {
                defaultImage = zipIcon;
                retImage = defaultImage;
            } else if (task.filePath.toLowerCase().endsWith(".rar")) {
                defaultImage = rarIcon;
                retImage = defaultImage;
            } else if (task.filePath.toLowerCase().endsWith(".doc") || task.filePath.toLowerCase().endsWith(".docx")) {
                defaultImage = docIcon;
                retImage = defaultImage;
            } else if (task.filePath.toLowerCase().endsWith(".xml")) {
                defaultImage = xmlIcon;
                retImage = defaultImage;
            }
        }

        // With loadType DEFAULT, the cache is skipped and the kind icon is returned as is. For any
        // other type the cache is consulted. A miss queues the task only when the extension or the
        // type asks for a thumbnail; a MUSIC task for an ".mp3" just gets musicIcon.
        if (task.loadType != HIMA_FileImageLoadType.DEFAULT) {
            retImage = thumbnailCache.get(file.getAbsolutePath());

            if (retImage == null) {
                if (needThumbnail
                        || task.loadType == HIMA_FileImageLoadType.IMAGE
                        || task.loadType == HIMA_FileImageLoadType.VIDEO
                        || task.loadType == HIMA_FileImageLoadType.APK) {
                    // The worker is created and started on the first miss that needs it, then
                    // reused for every later request.
                    if (thumbnailThread == null) {
                        thumbnailThread = new ThumbnailThread();
                        thumbnailThread.start();
                    }

                    thumbnailThread.enqueue(task);
                }
                // the default icon is shown until the background thread has a thumbnail
                retImage = defaultImage;
            } else {
                // The size is copied only on a hit; on a miss, the caller's Point keeps whatever
                // it already held.
                Point hwSize = thumbnailSizeCache.get(file.getAbsolutePath());
                if (hwSize != null) {
                    size.x = hwSize.x;
                    size.y = hwSize.y;
                }
            }
        }

        return retImage;
    }

    /**
     * Reads the icon declared inside an APK file on disk. Setting sourceDir and publicSourceDir to
     * the archive path lets the package manager load the icon from that file. A blank bitmap the
     * size of the drawable is scaled to 72x72, recycling the input, and then the drawable is drawn
     * onto it with 72x72 bounds. The pixel format is ARGB_8888 unless the drawable is opaque, in
     * which case it is RGB_565.
     */
    public static Bitmap extractApkIcon(String path) {
        PackageInfo info = packageManager.getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES);
        // getPackageArchiveInfo returns null when the archive can't be parsed; the method then
        // returns null as well.
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;

            Drawable d = packageManager.getApplicationIcon(appInfo);

            Bitmap bitmap = ThumbnailUtils.extractThumbnail(
                    Bitmap.createBitmap(
                            d.getIntrinsicWidth(),
                            d.getIntrinsicHeight(),
                            d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565),
                    72, 72, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, 72, 72);
            d.draw(canvas);

            return bitmap;
        }
        return null;
    }

    /**
     * Worker that turns queued tasks into cached thumbnails. requests is its only shared state and
     * is guarded by its own monitor, which the worker also uses to wait and be notified.
     */
    protected static class ThumbnailThread extends Thread {

        List<ImageLoadTask> requests = new ArrayList<>();

        /**
         * Adds the task, trims the list by removing its head, then wakes the worker. With
         * maxQueueSize 10, an eleventh pending request pushes out the first, so only the ten most
         * recent pending requests are kept.
         */
        public void enqueue(ImageLoadTask task) {
            synchronized (requests) {
                requests.add(task);

                if (requests.size() > maxQueueSize) {
                    requests.remove(0);
                }

                requests.notifyAll();
            }
        }

        @Override
        public void run() {
            // The loop has no exit condition, so the thread keeps running for the life of the
            // process.
            for (; ; ) {
                // The queue is copied and cleared under the lock, so slow decoding happens without
                // blocking enqueue.
                List<ImageLoadTask> batch = new ArrayList<ImageLoadTask>();

                synchronized (requests) {
                    batch.addAll(requests);
                    requests.clear();
                }

                // The type tests follow loadFileThumbnail's order: image, then video, then APK. A
                // task matching none of them caches nothing but still signals its handler.
                for (ImageLoadTask task : batch) {
                    // Each task runs in its own try. A task that throws leaves nothing cached and
                    // sends no message, and the batch moves on; a later lookup queues that task
                    // again.
                    try {
                        if (task.loadType == HIMA_FileImageLoadType.IMAGE || isImageFile(task.filePath)) {
                            Point size = new Point();
                            // size receives the full image size only when the image is decoded
                            // from the file.
                            Bitmap bitmap = getImageThumbnail(contentResolver, task.taskId, task.filePath, 72, 72, size);

                            // A failed decode caches the fallback icon, so later lookups count as
                            // hits and the file is not queued again.
                            if (bitmap == null) {
                                bitmap = imageIcon;
                            }

                            thumbnailCache.put(task.filePath, bitmap);
                            thumbnailSizeCache.put(task.filePath, size);
                        } else if (task.loadType == HIMA_FileImageLoadType.VIDEO || isVideoFile(task.filePath)) {
                            Bitmap bitmap = getVideoThumbnail(contentResolver, task.taskId, task.filePath, 72, 72, MediaStore.Video.Thumbnails.MICRO_KIND);

                            if (bitmap == null) {
                                bitmap = videoIcon;
                            }

                            thumbnailCache.put(task.filePath, bitmap);
                        } else if (task.loadType == HIMA_FileImageLoadType.APK || task.filePath.toLowerCase().endsWith(".apk")) {
                            Bitmap bitmap = extractApkIcon(task.filePath);

                            if (bitmap != null) {
                                thumbnailCache.put(task.filePath, bitmap);
                            } else {
                                thumbnailCache.put(task.filePath, apkIcon);
                            }

                        }

                        // The message is empty. Receivers learn only that some thumbnail finished
                        // and must look their paths up again.
                        if (task.handler != null) {
                            Message msg = new Message();
                            task.handler.sendMessage(msg);
                        }
                    } catch (Throwable tr) {
                    }
                }

                // The emptiness check runs under the same lock as enqueue. A request that arrived
                // during the batch is therefore never missed; the loop goes round again at once
                // instead of waiting. An interrupt only ends the wait early.
                synchronized (requests) {
                    if (requests.isEmpty()) {
                        try {
                            requests.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * With a MediaStore id that is neither null nor -1, the system micro thumbnail is returned and
     * size is left untouched. Otherwise the file is decoded twice: first for its bounds, then
     * subsampled, and the result is centre-cropped to width x height. Example: a 4000x3000 file
     * with a 72x72 target gives ratios 55 and 41, so inSampleSize is 41.
     */
    public static Bitmap getImageThumbnail(ContentResolver ctx, Long imageId, String file, int width, int height, Point size) {
        Bitmap bitmap = null;

        if (imageId != null && imageId != -1) {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(ctx, imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // A bounds-only decode returns no bitmap; it only fills outWidth and outHeight.
            options.inJustDecodeBounds = true;
            Bitmap btp = BitmapFactory.decodeFile(file, options);
            options.inJustDecodeBounds = false;

            size.x = options.outWidth;
            size.y = options.outHeight;

            int ratioWidth = (options.outWidth / width);
            int ratioHeight = (options.outHeight / height);

            // Taking the smaller ratio keeps both decoded sides at least as large as the target,
            // so the crop never has to upscale.
            options.inSampleSize = ratioWidth >= ratioHeight ? ratioHeight : ratioWidth;
            // An image smaller than the target gives a ratio of 0, which is raised to 1 so no
            // subsampling happens. For example, 50x40 against 72x72 gives 0 and 0.
            if (options.inSampleSize <= 0) {
                options.inSampleSize = 1;
            }

            btp = BitmapFactory.decodeFile(file, options);

            bitmap = ThumbnailUtils.extractThumbnail(btp, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        return bitmap;
    }

    /**
     * Uses the same id test as getImageThumbnail. With an id, the MediaStore micro thumbnail is
     * returned and width, height and mode go unused. Otherwise a frame is taken from the file,
     * with mode as the thumbnail kind, and centre-cropped to width x height.
     */
    public static Bitmap getVideoThumbnail(ContentResolver ctx, Long videoId, String file, int width, int height, int mode) {
        Bitmap bitmap = null;

        if (videoId != null && videoId != -1) {
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(ctx, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        } else {
            Bitmap btp = ThumbnailUtils.createVideoThumbnail(file, mode);
            bitmap = ThumbnailUtils.extractThumbnail(btp, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        return bitmap;
    }
}
