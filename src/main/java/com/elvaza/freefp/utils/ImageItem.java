/*
 * Plain holder that pairs a local image path with its decoded Bitmap, the element type of
 * Bimp.tempSelectBitmap.
 */
package com.elvaza.freefp.utils;

import android.graphics.Bitmap;

/**
 * 一张本地图片（路径和已解码的位图）
 */
public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
