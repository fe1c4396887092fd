package com.ralrozo.wordsearchelite;

/**
 * Holds one screen's size and its layout elements, with no behaviour. The puzzle's theme sets its
 * background and progress bar drawables and its colours.
 */
public class ScreenLayout {
	int screenWidth, screenHeight;
	int background, progressBar;
	RgbColor letterColor, packNameColor, statusTextColor, statusTitleColor, levelColor, titleColor;
	RgbColor highlightColor, foundColor, remainingColor, timeColor, outlineColor;
	RgbColor[] lineColors;
	LayoutElement header, footer;
	LayoutElement titleLabel, scoreLabel, timerLabel;
	LayoutElement gridView, wordList;
	LayoutElement hintButton, menuButton, exitButton;
	LayoutElement[] buttons;
}
