package com.ralrozo.an.config;

import android.content.Context;

import com.ralrozo.an.commonlibrary.TextRenderer;

/** The TextRenderer that the menus build from the text styles in their layout files. */
public class FontTextRenderer extends TextRenderer {

	public FontTextRenderer(Context context, String fontName, float size, int color, float strokeWidth, int strokeColor, int align) {
		super(context, fontName, size, color, strokeWidth, strokeColor, align);
	}
}
