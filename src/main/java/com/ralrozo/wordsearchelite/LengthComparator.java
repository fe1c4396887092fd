/*
 * Orders objects by the length of their toString text, longest first, so "ABC" sorts before "AB".
 */
package com.ralrozo.wordsearchelite;

import java.util.Comparator;

public class LengthComparator implements Comparator {
     @Override
     public int compare(Object obj1, Object obj2) {
          Integer i1 = new Integer(obj1.toString().length());
          return new Integer(obj2.toString().length()).compareTo(i1);
     }
}
