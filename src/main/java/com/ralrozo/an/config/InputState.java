package com.ralrozo.an.config;

/** Whether the puzzle takes touches again after the found-word board closes. */
public class InputState {
	public static boolean touchEnabled = true;
}
