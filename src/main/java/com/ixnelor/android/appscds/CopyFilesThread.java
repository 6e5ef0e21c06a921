/*
 * Copies every selected path into the directory the activity is showing, on a background thread,
 * and reports through the activity's handler. It sends arg1 101 before the first copy and 102
 * after the last, with the destination path in obj.
 */
package com.ixnelor.android.appscds;

import android.os.Message;

import java.io.File;

class CopyFilesThread extends Thread
{
    final HIMA_DirSelectActivity activity;
    
    CopyFilesThread(HIMA_DirSelectActivity selectActivity)
    {
        super();
        activity = selectActivity;
    }
    
    @Override
    public void run()
    {
        Message message = new Message();
        message.arg1 = 101;
        activity.handler.sendMessage(message);
        // Iterates over an array copy of the selection, and a file whose copy throws is skipped.
        for(String path : CustomApplication.selectedPaths.toArray(new String[0]))
        {
            File file = new File(path);
            File target = new File(activity.currentDir.getAbsolutePath() + "/" + file.getName());
            try
            {
                ZipUtils.copyFile(file, target);
            }
            catch(Exception exception) { }
        }
        
        message = new Message();
        message.arg1 = 102;
        message.obj = activity.currentDir.getAbsolutePath();
        activity.handler.sendMessage(message);
    }
}
