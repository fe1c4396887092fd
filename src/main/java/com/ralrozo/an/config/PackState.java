package com.ralrozo.an.config;

/** The index of the pack catalogue in use, into GameData.packData. */
public class PackState {
	public static int current;
}
