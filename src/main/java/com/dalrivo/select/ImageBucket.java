/*
 * Serializable group of ImageItem entries under one bucket name, with a count and a selection
 * flag.
 */
package com.dalrivo.select;

import java.io.Serializable;
import java.util.List;

/**  
 * 文件夹类
 * 类描述：用来装载同类的图像  
 *
 */
public class ImageBucket implements Serializable{
	private static final long serialVersionUID = 5725207191529658858L;

	/**
	 * count is a separate field, not derived from imageList, so both are set by whoever fills the
	 * bucket.
	 */
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	public boolean isSelected = false;
	
}
