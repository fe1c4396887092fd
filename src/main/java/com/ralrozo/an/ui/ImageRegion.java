package com.ralrozo.an.ui;

/** An image resource and the place it is drawn at, in layout units. */
public class ImageRegion {
	public int resId;
	public int x, y, width, height;
}
