/*
 * Pairs a word's text with a float weight, holding data only.
 */
package com.ralrozo.wordsearchelite;

public class WordEntry {

    String text;
    float weight;

}
