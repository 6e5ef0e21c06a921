/*
 * Keeps three lists of file extensions, for images, music and text, and answers whether a file
 * name ends with one of them. A single instance is made on first use and filled by reload(). For
 * each list, reload() reads its file from the config directory or, when that file does not exist,
 * fills in built-in defaults and writes them out. Later edits to those files take effect only when
 * getInstance(true) or reload() runs again.
 */
package com.ixnelor.android.appscds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileTypeConfig
{
    private static FileTypeConfig instance;

    /**
     * These maps are used as ordered sets, with key and value the same extension. Duplicates
     * collapse, and insertion order is kept, so a saved file lists the defaults in the order
     * given.
     */
    public Map<String, String> imageTypes = new LinkedHashMap<String, String>();
    public Map<String, String> musicTypes = new LinkedHashMap<String, String>();
    public Map<String, String> textTypes = new LinkedHashMap<String, String>();

    /**
     * Passing true forces a reload, so on the very first call with true the files are read twice:
     * once on creation and once here.
     */
    public static FileTypeConfig getInstance(boolean isNotify)
    {
        if(instance == null)
        {
            instance = new FileTypeConfig();
            instance.reload();
        }
        if(isNotify)
        {
            instance.reload();
        }
        return instance;
    }
    
    public void reload()
    {
        // Clearing first means entries removed from a file disappear instead of lingering from the
        // previous load.
        imageTypes.clear();
        musicTypes.clear();
        textTypes.clear();

        // A missing file is created with the defaults. An existing file, even an empty one,
        // replaces the defaults entirely.
        if(!getImageFile().exists())
        {
            List<String> imageList = new ArrayList<String>();
            imageList.add(".png");
            imageList.add(".jpg");
            imageList.add(".jpeg");
            imageList.add(".psd");
            imageList.add(".bmp");
            imageList.add(".gif");
            imageList.add(".pdf");
            imageList.add(".jiff");
            imageList.add(".ico");
            imageList.add(".eps");
            imageList.add(".dwg");
            imageList.add(".cpx");
            imageList.add(".tif");
            imageList.add(".tiff");
            imageList.add(".raw");
            for(String item : imageList)
            {
                imageTypes.put(item, item);
            }
            saveTypes(getImageFile(), imageTypes.keySet());
        }
        else
        {
            loadTypes(getImageFile(), imageTypes);
        }

        if(!getMusicFile().exists())
        {
            List<String> musicList = new ArrayList<String>();
            musicList.add(".mp3");
            musicList.add(".wav");
            musicList.add(".flac");
            musicList.add(".mp4");
            musicList.add(".m4a");
            musicList.add(".asf");
            musicList.add(".ape");
            musicList.add(".aac");
            musicList.add(".ogg");
            musicList.add(".wma");
            musicList.add(".rmvb");
            musicList.add(".avi");
            musicList.add(".flv");
            musicList.add(".wmv");
            musicList.add(".rm");
            musicList.add(".3gp");
            musicList.add(".mpeg-2");
            musicList.add(".mpeg-1");
            musicList.add(".mkv");
            musicList.add(".wob");
            for(String item : musicList)
            {
                musicTypes.put(item, item);
            }
            saveTypes(getMusicFile(), musicTypes.keySet());
        }
        else
        {
            loadTypes(getMusicFile(), musicTypes);
        }

        if(!getTextFile().exists())
        {
            List<String> generalList = new ArrayList<String>();
            generalList.add(".txt");
            generalList.add(".xml");
            generalList.add(".doc");
            generalList.add(".docx");
            generalList.add(".xls");
            generalList.add(".xlsx");
            for(String item : generalList)
            {
                textTypes.put(item, item);
            }
            saveTypes(getTextFile(), textTypes.keySet());
        }
        else
        {
            loadTypes(getTextFile(), textTypes);
        }
    }

    public static File getImageFile()
    {
        // The name is appended directly to getConfigDir()'s string, with no separator added.
        return new File(CustomApplication.getConfigDir() + "image.opt");
    }

    public static File getMusicFile()
    {
        return new File(CustomApplication.getConfigDir() + "music.opt");
    }

    public static File getTextFile()
    {
        return new File(CustomApplication.getConfigDir() + "text.opt");
    }

    public boolean isImageFile(String fileName)
    {
        for(String type : imageTypes.keySet())
        {
            // Only the extension is lowercased and the file name is compared as given, so "a.png"
            // matches ".png" and "A.PNG" does not. Any single match returns true, whichever list
            // entry it is.
            if(fileName.endsWith(type.toLowerCase()))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isMusicFile(String fileName)
    {
        for(String type : musicTypes.keySet())
        {
            if(fileName.endsWith(type.toLowerCase()))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isTextFile(String fileName)
    {
        for(String type : textTypes.keySet())
        {
            if(fileName.endsWith(type.toLowerCase()))
            {
                return true;
            }
        }
        return false;
    }

    public static void loadTypes(File file, Map<String, String> map)
    {
        try
        {
            // Reads one extension per line in GBK and stores each trimmed and lowercased. On an
            // I/O error the map keeps the lines read before it, and the error is dropped.
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), "GBK"));
            String line = null;
            while((line = reader.readLine()) != null)
            {
                line = line.trim().toLowerCase();
                map.put(line, line);
            }
            reader.close();
        }
        catch(Exception e) {}
    }

    public static void saveTypes(File file, Collection<String> typeList)
    {
        try
        {
            // Writes each extension on its own line in GBK, overwriting the file. A write failure
            // is ignored, so the in-memory defaults still apply for this run.
            BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file), "GBK"));
            for(String filetype : typeList)
            {
                writer.write(filetype);
                writer.newLine();
            }
            writer.close();
        }
        catch(Exception e) {}
    }
}
