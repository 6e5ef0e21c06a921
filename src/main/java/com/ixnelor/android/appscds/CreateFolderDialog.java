/*
 * Creates a subfolder named by the trimmed input text inside the activity's current directory,
 * then opens that folder.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

class CreateFolderDialog extends InputDialog
{
    final HIMA_DirSelectActivity selectActivity;

    CreateFolderDialog(HIMA_DirSelectActivity selectActivity, Activity activity, String title,
        String defaultName)
    {
        super(activity, title, defaultName);
        this.selectActivity = selectActivity;
    }

    @Override
    protected void onCancelClicked() {}

    @Override
    protected void onConfirmClicked()
    {
        String folderName = getInputText().trim();
        String curFolderFileNames[] = selectActivity.currentDir.list();
        Set<String> dirNameSet = new HashSet<String>();
        for(String fileName : curFolderFileNames)
        {
            dirNameSet.add(fileName);
        }

        String newFolderPath = selectActivity.currentDir.getAbsolutePath() + "/" + folderName;
        // mkdir is called only when no entry of that name is listed. Either way the activity is
        // refreshed to the path, so confirming an existing name just opens it, and a failed mkdir
        // is not reported.
        if(!dirNameSet.contains(folderName))
        {
            File newFolder = new File(newFolderPath);
            newFolder.mkdir();
        }

        File folder = new File(newFolderPath);
        selectActivity.refreshDirectory(folder);
    }
}
