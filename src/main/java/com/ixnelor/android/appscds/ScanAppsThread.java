/*
 * Background scan of installed packages into MainActivity.allFiles: it posts a progress message
 * (101), groups packages by APK modification time, appends one map for each package that is not
 * excluded, then posts 103 when done.
 */
package com.ixnelor.android.appscds;

import android.content.pm.PackageInfo;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ScanAppsThread extends Thread {
	final MainActivity activity;

	ScanAppsThread(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.obj = activity.getResources().getString(
				R.string.TopicalActivity_ProgressDialog_message1);
		msg.arg1 = 101;
		activity.handler.sendMessage(msg);

		List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
		// sort by apk modification time, oldest first
		TreeMap<Long, Map<String, PackageInfo>> packageFiles = new TreeMap<>();
		for (PackageInfo packageInfo : packages) {
			File apkFile = new File(packageInfo.applicationInfo.sourceDir);
			// Packages with the same timestamp share an inner map sorted by sourceDir; two
			// packages with the same sourceDir and timestamp keep only the last one put.
			Map<String, PackageInfo> files = packageFiles
					.get(apkFile.lastModified());
			if (files == null) {
				files = new TreeMap<>();
				packageFiles.put(apkFile.lastModified(), files);
			}
			files.put(packageInfo.applicationInfo.sourceDir, packageInfo);
		}
		// The outer TreeMap iterates oldest first and each item is inserted at index 0, so with
		// times 100 and 200 the app at 200 ends up first; within one timestamp the sourceDir order
		// is reversed too.
		for (Map<String, PackageInfo> pf : packageFiles.values()) {
			for (PackageInfo packageInfo : pf.values()) {
				// skip excluded packages and the related package prefixes
				if (activity.excludedPackages.contains(packageInfo.packageName))
					continue;
				if (packageInfo.packageName.startsWith("example.maker.android."))
					continue;
				if (packageInfo.packageName.startsWith("example.studio.android."))
					continue;
				// Gives the path and size stored below; filesize is empty text for a directory
				// source and the formatted APK length otherwise.
				File apkFile = new File(packageInfo.applicationInfo.sourceDir);
				Map<String, Object> item = new HashMap<>();
				// filename
				item.put("filename", packageInfo.applicationInfo.loadLabel(
						activity.getPackageManager()).toString());
				// paname
				item.put("paname", packageInfo.packageName);
				// pathname
				item.put("pathname", apkFile.getAbsolutePath());
				// filesize
				item.put("filesize", apkFile.isDirectory() ? "" : CustomApplication.formatSize(apkFile
						.length()));
				// inserting at the front puts the newest apps first
				activity.allFiles.add(0, item);
			}
		}

		Message msg2 = new Message();
		msg2.arg1 = 103;
		activity.handler.sendMessage(msg2);
	}
}
