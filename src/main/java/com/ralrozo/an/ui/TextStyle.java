package com.ralrozo.an.ui;

/** The settings a TextRenderer is built from. */
public class TextStyle {
	public String fontName;
	public float size;
	public int color;
	public float strokeWidth;
	public int strokeColor;
}
