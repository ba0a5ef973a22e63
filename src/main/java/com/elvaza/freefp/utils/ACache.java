/*
 * Stores strings as files under the app's cache directory, one file per key, each written and read
 * whole in UTF-8. get() prepares the directory, and each put or getAsString opens and closes its
 * own stream, so the directory is the only state kept.
 */
package com.elvaza.freefp.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Description : 字符串缓存，每个键一个文件，存放在程序的cache目录下
 */
public class ACache {

	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		// Runs on every get(); when the directory already exists mkdirs just returns false, which
		// is ignored.
		dir.mkdirs();
		return new ACache(dir);
	}

	/**
	 * 读取缓存，没有时返回null
	 */
	public String getAsString(String key) {
		File file = keyFile(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Bytes are collected first and decoded once at the end, so a multi-byte UTF-8
			// character split across two 4096-byte reads still decodes correctly.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 保存缓存
	 */
	public void put(String key, String value) {
		OutputStream out = null;
		try {
			// FileOutputStream truncates, so put replaces any earlier value; a null value throws
			// NullPointerException, which this catch does not handle.
			out = new FileOutputStream(keyFile(key));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private File keyFile(String key) {
		// The file name is the key's hashCode in decimal, e.g. key "a" (hashCode 97) is stored in
		// ACache/97.
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
