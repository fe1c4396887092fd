package com.ralrozo.an.ui;

/** Fractions applied to an image: a texture rectangle (left..right, top..bottom) or a colour tint. */
public class ImageScale {
	public float left, top, right, bottom;
	public float red, green, blue, alpha;
}
