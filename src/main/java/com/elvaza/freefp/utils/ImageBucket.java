/*
 * Plain holder for one image folder: its name, its image list and a count kept apart from the
 * list.
 */
package com.elvaza.freefp.utils;

import java.util.List;

/**
 * 获取到的图片文件夹里面的图片集合
 */
public class ImageBucket {
	public int count = 0;  //文件中包含图片个数
	public String bucketName;      //文件名
	public List<ImageItem> imageList;  //该文件中的图片集合

}
