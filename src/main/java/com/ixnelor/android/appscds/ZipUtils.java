/*
 * Packs files into a zip, unpacks a zip into a folder while reporting usable files, and copies
 * files and streams. zipFiles passes each input to addFilesToZip, which writes entries recursively
 * and returns the files it stored so they can be deleted afterwards. unzipFile flattens entry
 * names to their base names, renames duplicates, and converts .xml files with XmlConverter. It
 * then passes each extracted file to checkAndSendFile, which deletes empty or unrecognised files
 * and posts one Handler message per image, music or text file, with a running count. scanFiles
 * posts the same messages for files already on disk.
 */
package com.ixnelor.android.appscds;

import android.os.Handler;
import android.os.Message;

import com.ixnelor.android.appscds.xml.XmlConverter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * A directory is stored under its own name; a plain file goes to the root with an entry name
     * starting with "/". An input that fails is skipped, and the zip is still closed. With
     * deleteOld, the regular files written are deleted, then the top-level folders. File.delete
     * leaves a directory that still holds subfolders or files.
     */
    public static void zipFiles(File[] oldFile, File newFile, boolean deleteOld) throws IOException {
        // Because the streams are chained, closing zipos also flushes and closes bos and the file
        // stream.
        FileOutputStream fos1 = new FileOutputStream(newFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos1);
        ZipOutputStream zipos = new ZipOutputStream(bos);
        List<List<File>> allDeleteFileList = new ArrayList<List<File>>();

        for (File singleFile : oldFile) {
            try {
                // An input that throws partway adds no list, so files already written from it stay
                // on disk even with deleteOld.
                allDeleteFileList.add(addFilesToZip(singleFile, singleFile.isDirectory() ? singleFile.getName() : "", zipos));
            } catch (Exception e) {
            }
        }

        // closeEntry ends the last open entry; close then writes the zip's central directory and
        // closes the file.
        zipos.closeEntry();
        zipos.close();

        if (deleteOld) {
            for (List<File> deleteOldList : allDeleteFileList) {
                for (File delFile : deleteOldList) {
                    delFile.delete();
                }
            }

            // Files stored are in the lists above; an input that failed is kept.
            for (File singleOldFile : oldFile) {
                if (singleOldFile.isDirectory()) {
                    singleOldFile.delete();
                }
            }
        }
    }

    /**
     * Entry names are built as rootPath + "/" + name, so nesting follows the folder tree. For
     * example, folder "pics" holding "a.jpg" and subfolder "old" with "b.jpg" yields "pics/",
     * "pics/a.jpg", "pics/old/" and "pics/old/b.jpg". The returned list holds only regular files,
     * in the order they were written.
     */
    private static List<File> addFilesToZip(File singleFile, String rootPath, ZipOutputStream zipos) throws IOException {
        File[] files = null;
        List<File> sourceFileList = new ArrayList<File>();

        if (singleFile.isDirectory()) {
            // listFiles returns null for an unreadable folder; then only the folder's own entry is
            // written.
            files = singleFile.listFiles();
            zipos.putNextEntry(new ZipEntry(rootPath + "/"));
        } else {
            files = new File[]{singleFile};
        }

        if (files != null) {
            for (File sourceFile : files) {
                byte[] data = new byte[1024];

                if (!sourceFile.isDirectory()) {
                    FileInputStream fis = new FileInputStream(sourceFile);
                    // The finally closes the file stream even if a read or write fails. The file
                    // is added to the list only after all of its bytes were copied, so deleteOld
                    // never removes a file whose copy threw.
                    try {
                        BufferedInputStream bis = new BufferedInputStream(fis);

                        zipos.putNextEntry(new ZipEntry(rootPath + "/" + sourceFile.getName()));
                        int len = 0;
                        while ((len = bis.read(data)) > 0) {
                            zipos.write(data, 0, len);
                        }
                    } finally {
                        fis.close();
                    }

                    sourceFileList.add(sourceFile);
                } else {
                    // Files found deeper are merged into this level's list, so the caller gets one
                    // flat list.
                    for (File subFile : addFilesToZip(sourceFile, rootPath + "/" + sourceFile.getName(), zipos)) {
                        sourceFileList.add(subFile);
                    }
                }
            }
        }

        return sourceFileList;
    }

    /**
     * Extracts entries flat: each file entry keeps only its last path segment and is written
     * directly into destDirectory, while directory entries still create their folders. Messages go
     * to handler: the converted XML map with arg1 2, plus whatever checkAndSendFile sends. Every
     * error, checked or not, is rethrown unchanged through rethrow.
     */
    public static void unzipFile(File srcFile, File destDirectory, boolean deleteZip, Handler handler, String prefix) {
        try {
            // Names already used in this extraction, so a later entry with the same base name does
            // not overwrite an earlier one. Files that were in the folder beforehand are not in
            // this set.
            Set<String> nameSet = new HashSet<String>();

            ZipFile zipFile = null;

            try {
                zipFile = new ZipFile(srcFile);
                @SuppressWarnings("unchecked")
                Enumeration<ZipEntry> enumeration = (Enumeration<ZipEntry>) zipFile
                        .entries();

                ZipEntry zipEntry = null;
                // Number of files reported so far; it is passed into checkAndSendFile and updated
                // from its return value.
                int count = 0;

                while (enumeration.hasMoreElements()) {
                    zipEntry = enumeration.nextElement();

                    if (zipEntry.isDirectory()) {
                        String name = zipEntry.getName();
                        // Drops the trailing "/" that marks a directory entry: "pics/old/" becomes
                        // "pics/old".
                        name = name.substring(0, name.length() - 1);
                        File file = new File(destDirectory.getPath() + File.separator + name);
                        // A folder whose canonical path falls outside destDirectory, such as a
                        // name containing "../", is skipped rather than created.
                        if (!isInsideDirectory(new File(destDirectory.getPath() + File.separator), file)) {
                            continue;
                        }
                        file.mkdirs();

                        continue;
                    } else {
                        String name = zipEntry.getName();
                        // "pics/a.jpg" becomes "a.jpg". With no "/" in the name, lastIndexOf gives
                        // -1 and the whole name is kept.
                        name = name.substring(name.lastIndexOf("/") + 1);

                        // Duplicate names get a numeric prefix: a second "a.jpg" becomes "1_a.jpg"
                        // and a third becomes "2_a.jpg", since "1_a.jpg" is already taken by then.
                        if (nameSet.contains(name)) {
                            int suffix = 0;
                            String newName = null;

                            do {
                                suffix++;
                                newName = suffix + "_" + name;
                            } while (nameSet.contains(newName));

                            name = newName;
                        }

                        nameSet.add(name);

                        File file = new File(destDirectory.getPath() + File.separator + name);
                        // The name has no "/" left, so the parent is destDirectory itself; mkdirs
                        // creates it if it is missing.
                        File parentFile = file.getParentFile();
                        parentFile.mkdirs();
                        file.createNewFile();

                        InputStream zipStream = zipFile.getInputStream(zipEntry);
                        FileOutputStream fos = new FileOutputStream(file);

                        try {
                            byte[] buf = new byte[1024];
                            while (true) {
                                int nRead = zipStream.read(buf);
                                if (nRead == -1) {
                                    break;
                                }

                                fos.write(buf, 0, nRead);
                            }
                        } finally {
                            fos.close();
                            zipStream.close();

                            // For an .xml file, a converted copy named prefix + original name is
                            // written beside it; for example, prefix "dec_" and "strings.xml" give
                            // "dec_strings.xml". The copy is reported at once with arg1 2 and arg2
                            // set to the current count, without increasing it. Conversion failures
                            // are swallowed, and the raw .xml file still goes on to
                            // checkAndSendFile.
                            if (file.getName().toLowerCase().endsWith(".xml")) {
                                File xmlDecFile = new File(file.getParentFile().getAbsolutePath() + "/" + prefix + file.getName());

                                try {
                                    XmlConverter.convert(file.getAbsolutePath(), xmlDecFile.getAbsolutePath());

                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("filename", xmlDecFile.getName());
                                    map.put("pathname", xmlDecFile.getAbsolutePath());
                                    map.put("filesize", CustomApplication.formatSize(xmlDecFile.length()));
                                    map.put("longsize", xmlDecFile.length());

                                    Message msg = new Message();
                                    msg.arg1 = 2;
                                    msg.arg2 = count;
                                    msg.obj = map;

                                    handler.sendMessage(msg);
                                } catch (Throwable thx) {
                                }
                            }
                        }

                        // With skip set to true, an extracted file of no recognised kind is
                        // deleted. The count rises only for files that are reported.
                        count = checkAndSendFile(file, handler, count, true);

                        continue;
                    }
                }
            } finally {
                // The archive is closed in the finally, so its handle is released even when
                // extraction throws.
                if (zipFile != null) {
                    zipFile.close();
                }
            }

            // The zip is deleted only after every entry has been extracted without an exception.
            if (deleteZip) {
                srcFile.delete();
            }
        } catch (Throwable e) {
            // passes checked I/O errors on unchanged without declaring them
            throw rethrow(e);
        }
    }

    /**
     * Depth-first walk that posts a message for each image, music or text file. The count is
     * threaded through the recursion and the final total is returned. Unlike unzipFile, it passes
     * skip=false, so unknown files stay, although empty files are still deleted.
     */
    public static int scanFiles(File directory, Handler handler, int count) {
        File[] fileArray = directory.listFiles();

        if (fileArray != null) {
            for (File file : fileArray) {
                if (file.isDirectory()) {
                    count = scanFiles(file, handler, count);
                } else {
                    count = checkAndSendFile(file, handler, count, false);
                }
            }
        }

        return count;
    }

    /**
     * Zero-length files are deleted and not counted. For any other file, a map with its name,
     * absolute path, formatted size and raw length is sent with arg1 0 for image, 1 for music or 2
     * for text, and arg2 set to the new count. Example: with count 4, a music file "b.mp3" sends
     * arg1 1 and arg2 5, and the method returns 5. The kind tests run in order, so the first match
     * decides.
     */
    private static int checkAndSendFile(File file, Handler handler, int count, boolean skip) {
        if (file.length() == 0) {
            file.delete();

            return count;
        }

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("filename", file.getName());
        map.put("pathname", file.getAbsolutePath());
        map.put("filesize", CustomApplication.formatSize(file.length()));
        map.put("longsize", file.length());

        if (FileTypeConfig.getInstance(false).isImageFile(file.getName())) {
            Message msg = new Message();
            msg.arg1 = 0;
            msg.arg2 = count + 1;
            msg.obj = map;

            handler.sendMessage(msg);

            count++;
        } else if (FileTypeConfig.getInstance(false).isMusicFile(file.getName())) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = count + 1;
            msg.obj = map;

            handler.sendMessage(msg);

            count++;
        } else if (FileTypeConfig.getInstance(false).isTextFile(file.getName())) {
            Message msg = new Message();
            msg.arg1 = 2;
            msg.arg2 = count + 1;
            msg.obj = map;

            handler.sendMessage(msg);

            count++;
        } else if (skip) {
            file.delete();
        }

        return count;
    }

    /**
     * Any failure comes back as a plain Exception that carries only the original message.
     */
    public static void copyFile(File src, File dst) throws Exception {
        InputStream srcIs = null;
        OutputStream dstOs = null;

        try {
            srcIs = new FileInputStream(src);
            dstOs = new FileOutputStream(dst);

            copyStream(srcIs, dstOs);
        } catch (Throwable e) {
            // copyStream closes both; a destination that can't be opened leaves the source open.
            if (dstOs == null && srcIs != null) {
                srcIs.close();
            }
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Copies in 1 KB chunks until end of stream, then closes both streams and ignores any close
     * failure. A read or write error is rethrown as an Exception with the same message.
     */
    public static void copyStream(InputStream src, OutputStream dst) throws Exception {
        try {
            byte[] buf = new byte[1024];
            int nRead = 0;

            while ((nRead = src.read(buf)) != -1) {
                dst.write(buf, 0, nRead);
            }
        } catch (Throwable e) {
            throw new Exception(e.getMessage());
        } finally {
            try {
                src.close();
            } catch (IOException e1) {
            }

            try {
                dst.close();
            } catch (IOException e1) {
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is added to
     * the base before the prefix test, so "/data/out2" is not taken as being inside "/data/out".
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * The cast to T is erased and goes unchecked at run time, so the original Throwable is thrown
     * as it is. The RuntimeException return type only lets a caller write "throw rethrow(e)" to
     * satisfy the compiler; that outer throw is never reached.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
