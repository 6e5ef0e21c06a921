/*
 * Prepares a category's files in the background. It posts 101, then either scans the target folder
 * under the data path if that folder exists, or creates it and extracts the source archive into
 * it, and finally posts 102. The 102 message is sent after a failed extraction too, so the finish
 * step still runs.
 */
package com.ixnelor.android.appscds;

import android.os.Message;

import java.io.File;

class CopyDirThread extends Thread {

	final HIMA_CateFileSelectActivity activity;
	final String targetName;
	final String sourcePath;

	CopyDirThread(HIMA_CateFileSelectActivity activity, String targetName, String sourcePath) {
		this.activity = activity;
		this.targetName = targetName;
		this.sourcePath = sourcePath;
	}
	
	public void run() {
		
		// 101: work started
		Message msg0 = new Message();
		msg0.arg1 = 101;
		activity.mHandler.sendMessage(msg0);
		
		File dir = new File(CustomApplication.getDataPath() + "/" 
				+ targetName);
		
		if (dir.exists()) {
			// An existing folder is taken as already extracted and is only scanned.
			ZipUtils.scanFiles(dir, activity.mHandler, 0);
		} else {
			
			dir.mkdirs();
			
			try {
				ZipUtils.unzipFile(new File(sourcePath), dir, false, activity.mHandler, 
						activity.getResources().getString(R.string.cate_file_extracting));
			} catch (Exception e) {
				
				e.printStackTrace();
				// Removed, so that the next run extracts again instead of scanning what is left.
				MainActivity.deleteRecursive(dir);
			}
		}
		
		// 102: work finished
		Message msg = new Message();
		msg.arg1 = 102;
		activity.mHandler.sendMessage(msg);
	}
}
