/*
 * Plain holder pairing an icon's id, dimension and checksum with its decoded Bitmap; every field
 * is set only through its setter.
 */
package com.nd.commplatform.entry;

import android.graphics.Bitmap;

/**
 * A cached icon.
 */
public class NdIcon {
	private String id;
	private int dimension;
	private String checkSum;
	private Bitmap img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getDimension() {
		return dimension;
	}

	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	public String getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}
}
