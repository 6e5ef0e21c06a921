/*
 * File for one storage volume that reports a display alias as its name, a preformatted size text,
 * its free bytes as getLength, and a parent set by RootFile.
 */
package com.ixnelor.android.appscds;

import java.io.File;

/**
 * SD 文件夹对象。
 */
public class SDFile extends File {

	private static final long serialVersionUID = 1L;
	private String mAliasName;
	private String mFileSize;
	private File mParent;
	private long mAvailableBytes;
	
	/**
	 * fileSize is display text; availableBytes is the free space.
	 */
	public SDFile(String path, String aliasName, String fileSize, long availableBytes) {
		super(path);
		mAliasName = aliasName;
		mFileSize = fileSize;
		mAvailableBytes = availableBytes;
	}
	
	/**
	 * 返回剩余空间
	 */
	public long getLength() {
		return mAvailableBytes;
	}
	
	@Override
	public String getName() {
		return mAliasName;
	}
	
	@Override
	public String getParent() {
		// mParent must be set first, as RootFile's constructor does.
		return mParent.getAbsolutePath();
	}
	
	@Override
	public File getParentFile() {
		return mParent;
	}
	
	/**
	 * 获取文件夹size。
	 */
	public String getSize() {
		return mFileSize;
	}
	
	public void setParent(File parent) {
		mParent = parent;
	}
}
