package com.ixnelor.android.appscds;

import android.app.Activity;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Asks for a folder name, then opens that folder in the selection activity.
 */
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
        // currentDir must be a listable directory, since list() yields null otherwise.
        String folderName = getInputText().trim();
        boolean nameExist = false;
        String curFolderFileNames[] = selectActivity.currentDir.list();
        Set<String> dirNameSet = new HashSet<String>();
        String names[] = curFolderFileNames;
        int j = names.length;
        for(int k = 0; k < j; k++)
        {
            String fileName = names[k];
            dirNameSet.add(fileName);
        }

        String newFolderPath = (new StringBuilder()).append(selectActivity.currentDir.getAbsolutePath())
                                                    .append("/").append(folderName).toString();
        // An existing entry with that name, file or folder, is not recreated; the path is shown
        // either way.
        if(dirNameSet.contains(folderName))
        {
            nameExist = true;
        }

        if(!nameExist)
        {
            File newFolder = new File(newFolderPath);
            newFolder.mkdir();
        }

        File folder = new File(newFolderPath);
        selectActivity.refreshDirectory(folder);
    }
}
