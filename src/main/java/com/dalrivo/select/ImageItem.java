/*
 * Serializable record of one image: its id, thumbnail and full paths, and whether it is selected.
 */
package com.dalrivo.select;

import java.io.Serializable;

/**
 * 一条图像数据
 *
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = -8910838378685472854L;

	public String imageId;
	public String thumbnailPath;  
	public String imagePath;
	public boolean isSelected = false;
}
