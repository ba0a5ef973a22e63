/*
 * Writes a Bitmap as a JPEG at quality 90 into the freefp/photo folder of external storage,
 * creating the folder first. An I/O failure is only printed, never passed to the caller.
 */
package com.elvaza.freefp.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件保存
 */
public class FileUtils {
	/**
	 * Built once, when the class loads, from the external storage root at that moment.
	 */
	private static final String SDPATH = Environment.getExternalStorageDirectory() + "/freefp/photo/";

	/**
	 * 把位图以 JPEG 保存到 SDPATH 下，文件名为 picName.JPEG
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		try {
			File dir = new File(SDPATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(SDPATH, picName + ".JPEG");
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
