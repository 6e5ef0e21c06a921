package com.ixnelor.android.appscds;

import android.os.Message;

import java.io.File;

/**
 * Copies every selected path into the current directory off the UI thread, reporting progress
 * through the activity's handler.
 */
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
        // Each file keeps its name under currentDir; a failed copy is skipped and the loop goes
        // on.
        String as[] = CustomApplication.selectedPaths.toArray(new String[0]);
        int i = as.length;
        for(int j = 0; j < i; j++)
        {
            String s = as[j];
            File file = new File(s);
            File file1 = new File((new StringBuilder()).append(activity.currentDir.getAbsolutePath()).append("/").append(file.getName()).toString());
            try
            {
                ZipUtils.copyFile(file, file1);
            }
            catch(Exception exception) { }
        }
        
        // 102 is sent even if every copy failed.
        message = new Message();
        message.arg1 = 102;
        message.obj = activity.currentDir.getAbsolutePath();
        activity.handler.sendMessage(message);
    }
}
