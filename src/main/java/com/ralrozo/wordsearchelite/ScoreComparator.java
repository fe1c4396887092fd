/*
 * Sorts WordEntry objects by weight, highest first, by comparing the second entry's weight with
 * the first's; any other argument type throws ClassCastException.
 */
package com.ralrozo.wordsearchelite;

import java.util.Comparator;

public class ScoreComparator implements Comparator {
     @Override
     public int compare(Object obj1, Object obj2) {
          return compareByScore((WordEntry) obj1,(WordEntry) obj2);
          }
     public int compareByScore(WordEntry wordEntry1, WordEntry wordEntry2) {
          Float f1 = wordEntry1.weight;
          return Float.valueOf(wordEntry2.weight).compareTo(f1);
          }
     }
