package com.ralrozo.wordsearchelite;

/**
 * Holds one screen's size and its layout elements, with no behaviour.
 */
public class ScreenLayout {
	int screenWidth, screenHeight;
	LayoutElement background, header, footer;
	LayoutElement titleLabel, scoreLabel, timerLabel;
	LayoutElement gridView, wordList;
	LayoutElement hintButton, menuButton, exitButton;
	LayoutElement[] buttons;
}
