package com.ralrozo.an.config;

import android.content.Context;
import android.graphics.Color;

import com.ralrozo.an.commonlibrary.TextRenderer;
import com.ralrozo.an.ui.ImageRegion;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads the '~'-separated asset files. mmInfo.txt begins with the privacy policy's address and
 * fbInfo.txt with whether the social features are on; the other loaders take their sections
 * after these through next, region, color and text. Blank lines and "//" lines are skipped.
 */
public class InfoReader {

	static Context context;
	public static String policyUrl;

	public InfoReader(Context context) {
		InfoReader.context = context;
	}

	public void loadInfo(BufferedReader reader, Context context) throws IOException {
		policyUrl = next(reader)[0];
	}

	public void loadFbInfo(BufferedReader reader, Context context) throws IOException {
		Config.socialEnabled = Boolean.parseBoolean(next(reader)[0]);
	}

	/** The info sections name no images. */
	public static void loadAssets() {
	}

	/** The tokens of the next line that is neither blank nor a comment. */
	static String[] next(BufferedReader reader) throws IOException {
		String line;
		do {
			line = reader.readLine();
		} while (line.trim().length() == 0 || line.startsWith("//"));
		return line.split("~");
	}

	/** image~x~y~width~height from token start; the image is a drawable's file name. */
	static ImageRegion region(String[] tokens, int start, Context context) {
		ImageRegion region = new ImageRegion();
		String image = tokens[start];
		region.resId = context.getResources().getIdentifier(image.substring(0, image.indexOf('.')),
				"drawable", context.getPackageName());
		region.x = Integer.parseInt(tokens[start + 1]);
		region.y = Integer.parseInt(tokens[start + 2]);
		region.width = Integer.parseInt(tokens[start + 3]);
		region.height = Integer.parseInt(tokens[start + 4]);
		return region;
	}

	static ImageRegion region(BufferedReader reader, Context context) throws IOException {
		return region(next(reader), 0, context);
	}

	/** red~green~blue from token start. */
	static int color(String[] tokens, int start) {
		return Color.rgb(Integer.parseInt(tokens[start]), Integer.parseInt(tokens[start + 1]),
				Integer.parseInt(tokens[start + 2]));
	}

	/** A text style line, font~size~red~green~blue~stroke width~stroke alpha~red~green~blue. */
	static TextRenderer text(BufferedReader reader, Context context, int align) throws IOException {
		String[] t = next(reader);
		return new FontTextRenderer(context, t[0], Float.parseFloat(t[1]), color(t, 2), Float.parseFloat(t[5]),
				Color.argb(Integer.parseInt(t[6]), Integer.parseInt(t[7]), Integer.parseInt(t[8]),
						Integer.parseInt(t[9])), align);
	}
}
