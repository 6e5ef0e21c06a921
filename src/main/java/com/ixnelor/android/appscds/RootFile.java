/*
 * A virtual root directory whose children are the storage volumes, built by createRootFile and
 * kept in insertion order keyed by absolute path. It overrides File so that it always exists, is a
 * directory, has no parent and lists only those volumes; each child SDFile gets this object as its
 * parent. clearSmallDir prunes volumes by free space.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RootFile extends File {

	private static final long serialVersionUID = 1L;
	private Map<String, SDFile> mSubs;
	
	public RootFile(SDFile[] subs, Activity context) {
		// The path is a display name from resources, not a real location; the overrides below
		// answer exists, isDirectory and the listings without touching that path.
		super(context.getResources().getString(R.string.ROOT_FOLDER_NAME));
		
		mSubs = new LinkedHashMap<String, SDFile>();
		
		// 构造文件夹对象
		for(SDFile sub : subs) {
			// setParent here is what lets each SDFile answer getParent; a duplicate path replaces
			// the earlier entry but keeps its position in the map.
			mSubs.put(sub.getAbsolutePath(), sub);
			sub.setParent(this);
		}
	}
	
	/**
	 * 创建根目录。
	 */
	public static RootFile createRootFile(Activity context) {
		Map<String, SDFile> subs = new LinkedHashMap<String, SDFile>();
		
		// External storage is added first when mounted; the system root is then added only if its
		// path is not already a key. Each size text joins the two labels with the total and
		// available sizes.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 有sd卡
			File sdcardFile = Environment.getExternalStorageDirectory();
			
			// 获取当前容量情况
			String sdsize = CustomApplication.formatSize(HIMA_MemeryAdmin.getExternalTotalBytes());
			String fileSize = context.getResources().getString(R.string.TopicalActivity_SDSize_no_used) + sdsize;
			
			long availableBytes = HIMA_MemeryAdmin.getExternalAvailableBytes();
			fileSize += (context.getResources().getString(
					R.string.TopicalActivity_SDSize_used) + CustomApplication.formatSize(availableBytes));
			
			subs.put(sdcardFile.getAbsolutePath(), new SDFile(sdcardFile.getAbsolutePath(), context.getResources().getString(R.string.SD_FOLDER_DEFAULT_NAME), fileSize, availableBytes));
		}

		File rootFile = Environment.getRootDirectory();
		if (!subs.containsKey(rootFile.getAbsolutePath())) {
			String rootSize = CustomApplication.formatSize(HIMA_MemeryAdmin.getInternalTotalBytes());
			String rootFileSize = context.getResources().getString(R.string.TopicalActivity_SDSize_no_used) + rootSize;
			long availableBytes = HIMA_MemeryAdmin.getInternalAvailableBytes();
			rootFileSize += (context.getResources().getString(R.string.TopicalActivity_SDSize_used) + CustomApplication.formatSize(availableBytes));
			subs.put(rootFile.getAbsolutePath(), new SDFile(rootFile.getAbsolutePath(), context.getResources().getString(R.string.ROOT_FOLDER_DEFAULT_NAME),
					rootFileSize, availableBytes));
		}

		return new RootFile(subs.values().toArray(new SDFile[0]), context);
	}
	
	public void clearSmallDir(long size) {
		// Walks a snapshot so entries can be removed from the map during the loop. An entry is
		// dropped when its free bytes are at most size; for example, size 0 removes only volumes
		// with no free space.
		SDFile[] subs = mSubs.values().toArray(new SDFile[0]);
		for(SDFile sub : subs) {
			if(sub.getLength() <= size)
				mSubs.remove(sub.getAbsolutePath());
		}
	}

	public File getSubFile(String path) {
		return mSubs.get(path);
	}
	
	@Override
	public boolean exists() {
		return true;
	}
	
	@Override
	public String getParent() {
		return null;
	}
	
	@Override
	public File getParentFile() {
		return null;
	}
	
	@Override
	public boolean isDirectory() {
		return true;
	}
	
	@Override
	public boolean isFile() {
		return false;
	}
	
	@Override
	public String[] list() {
		List<String> list = new ArrayList<String>();
		for(SDFile sdFile : mSubs.values()) {
			list.add(sdFile.getAbsolutePath());
		}
		
		return list.toArray(new String[0]);
	}

	@Override
	public File[] listFiles() {
		return mSubs.values().toArray(new SDFile[0]);
	}
}
