/*
 * Reports external storage: whether it is mounted, its root path, and its total and free space in
 * kilobytes, returning null or -1 when it is not mounted.
 */
package com.my.daguanjia.util;

import android.os.Environment;
import android.os.StatFs;

public class SDCard {
	public static boolean SDCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String getSDCardPath() {
		String sdPath = null;
		if (SDCardExist()) {
			sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return sdPath;
	}

	public static long getTotalSize() {
		long totalSize = -1;
		if (SDCardExist()) {
			StatFs statFS = new StatFs(getSDCardPath());
			long blocSize = statFS.getBlockSize();
			long totalBlcok = statFS.getBlockCount();
			// Multiplying before dividing keeps precision: 4096-byte blocks × 1000 blocks =
			// 4,096,000 bytes, / 1024 = 4000 KB.
			totalSize = blocSize * totalBlcok / 1024;
		}
		return totalSize;
	}

	public static long getLeftSize() {
		long leftSize = -1;
		if (SDCardExist()) {
			StatFs statFS = new StatFs(getSDCardPath());
			long blocSize = statFS.getBlockSize();
			long availaBlock = statFS.getAvailableBlocks();
			leftSize = blocSize * availaBlock / 1024;
		}
		return leftSize;
	}
}
