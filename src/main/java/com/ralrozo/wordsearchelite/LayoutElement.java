package com.ralrozo.wordsearchelite;

/** One element of a ScreenLayout; no member of it is used yet. */
public class LayoutElement {
}
