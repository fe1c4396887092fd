package com.ralrozo.wordsearchelite;

/** A colour of the puzzle's theme; a found-word line colour also carries the sound it plays. */
public class RgbColor {
	public int red, green, blue;
	public int sound;

	public RgbColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public RgbColor(int red, int green, int blue, int sound) {
		this(red, green, blue);
		this.sound = sound;
	}
}
