/*
 * Static helpers report the free and total bytes of external storage and of the data partition by
 * multiplying StatFs block counts by the block size. The class extends Activity but uses no
 * Activity state.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class HIMA_MemeryAdmin extends Activity {

	//判断外存是否存在
	public static boolean isExternalStorageMounted() { 
		// Only the fully mounted state counts; a read-only mount is a different state, so it gets
		// -1.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  
	}  

	//获取外存可用空间大小
	// 若不存在外存则返回 -1
	public static long getExternalAvailableBytes(){
	   if (isExternalStorageMounted()) {
		   File path = Environment.getExternalStorageDirectory(); 
		   StatFs stat = new StatFs(path.getPath()); 
		   long blockSize = stat.getBlockSize(); 
		   long availableBlocks = stat.getAvailableBlocks(); 
		   // The int block values are first stored in longs, so the product cannot overflow int.
		   // For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000.
		   return availableBlocks * blockSize;
	   }
	   return -1;
	}

	//获取内存可用空间大小
	public static long getInternalAvailableBytes(){
	   // Has no mount check, so it always reports a size.
	   File path = Environment.getDataDirectory(); 
	   StatFs stat = new StatFs(path.getPath());  
	   long blockSize = stat.getBlockSize(); 
	   long availableBlocks = stat.getAvailableBlocks(); 
	   return availableBlocks * blockSize;
	}

	//获取外存总空间大小
	// 若不存在外存则返回 -1
	public static long getExternalTotalBytes(){
	   if (isExternalStorageMounted()) {
		   File path = Environment.getExternalStorageDirectory(); 
		   StatFs stat = new StatFs(path.getPath()); 
		   long blockSize = stat.getBlockSize(); 
		   long totalBlocks = stat.getBlockCount(); 
		   return totalBlocks * blockSize;
	   }
	   return -1;
	}


	//获取内存总空间大小
	public static long getInternalTotalBytes(){
	   File path = Environment.getDataDirectory(); 
	   StatFs stat = new StatFs(path.getPath()); 
	   long blockSize = stat.getBlockSize(); 
	   long totalBlocks = stat.getBlockCount(); 
	   return totalBlocks * blockSize;
	}
}
