/*
 * Finds the earliest position, scanning forward from a start index, at which one of a list of
 * delimiters passes a per-position test, and returns that index together with the delimiter's
 * length, or null. The case-sensitive single-delimiter case makes one search call. Every other
 * case clamps the start to zero and walks each position in turn, trying every delimiter there
 * before moving on.
 */
package app.match;

import java.util.Iterator;
import java.util.List;

/**
 * Finds the first of the delimiters at or after a start index and yields its index and length.
 */
public final class DelimitedRangeFinder implements Q4.c_2 {

   /**
    * Order matters: at any one position the earliest-listed delimiter that passes is the one
    * returned, even if a later one is longer. The constructor stores the given list itself.
    */
   public final List<String> delimiters;
   /**
    * Passed through to the per-position test in both scan branches; a true value also always rules
    * out the single-delimiter fast path.
    */
   public final boolean ignoreCase;

   public DelimitedRangeFinder(List<String> delimiters, boolean ignoreCase) {
      this.delimiters = delimiters;
      this.ignoreCase = ignoreCase;
   }

   /**
    * Arguments arrive as Object and are cast, so a non-CharSequence sequence or a non-Integer
    * start throws ClassCastException, and a null start throws NullPointerException on unboxing.
    * The result is an E4.g of index and delimiter length, or null when nothing passes.
    */
   @Override
   public final Object k(Object sequenceArg, Object startArg) {
      final CharSequence sequence = (CharSequence) sequenceArg;
      final int startIndex = (Integer) startArg;
      final List delimitersList = this.delimiters;
      final boolean ignoreCase = this.ignoreCase;
      // Only a case-sensitive search with exactly one delimiter takes this path; an empty list or
      // ignoreCase goes to the scan below.
      if (!ignoreCase && delimitersList.size() == 1) {
         String delimiter = (String) F4.n_2.h0(delimitersList);
         // startIndex goes in unclamped here, unlike the scan branch, and any negative result is
         // treated as no match.
         int index = g6.g.T0(sequence, delimiter, startIndex, false, 4);
         if (index >= 0) {
            return new E4.g(index, delimiter.length());
         }
         return null;
      } else {
         // A negative start is clamped, so -5 begins the scan at index 0.
         int currentStartIndex = startIndex < 0 ? 0 : startIndex;
         // Step and last index are read from fields c and b of this object, built from the start,
         // the sequence length and 1; the loop runs up to and including b.
         V4.d indices = new V4.f_2(currentStartIndex, sequence.length(), 1);
         int incrementAmount = indices.c;
         int incrementProgression = indices.b;
         // String and other CharSequence inputs run the same scan and differ only in the call that
         // tests a delimiter at loopIndex.
         if (sequence instanceof String) {
            // Skips the scan when the range is empty for the step's direction, for example a start
            // beyond b, leaving the method to return null.
            if (incrementAmount > 0 && currentStartIndex <= incrementProgression || incrementAmount < 0 && incrementProgression <= currentStartIndex) {
               int loopIndex = currentStartIndex;

               while(true) {
                  Iterator delimiterIterator = delimitersList.iterator();
                  String matchingDelimiter;
                  do {
                     if (!delimiterIterator.hasNext()) {
                        matchingDelimiter = null;
                        break;
                     }

                     matchingDelimiter = (String)delimiterIterator.next();
                  } while(!g6.n_2.E0(0, loopIndex, matchingDelimiter.length(), matchingDelimiter, (String)sequence, ignoreCase));

                  if (matchingDelimiter != null) {
                     return new E4.g(loopIndex, matchingDelimiter.length());
                  }

                  // The loop stops only after position b itself has been tried, so the last index
                  // is included.
                  if (loopIndex == incrementProgression) {
                     break;
                  }

                  loopIndex += incrementAmount;
               }
            }
         } else if (incrementAmount > 0 && currentStartIndex <= incrementProgression || incrementAmount < 0 && incrementProgression <= currentStartIndex) {
            int loopIndex = currentStartIndex;

            while(true) {
               Iterator delimiterIterator = delimitersList.iterator();
               String matchingDelimiter;
               do {
                  if (!delimiterIterator.hasNext()) {
                     matchingDelimiter = null;
                     break;
                  }

                  matchingDelimiter = (String)delimiterIterator.next();
               } while(!g6.g.a1(matchingDelimiter, ignoreCase, 0, sequence, loopIndex, matchingDelimiter.length()));

               String delimiterMatch = matchingDelimiter;
               if (matchingDelimiter != null) {
                  return new E4.g(loopIndex, delimiterMatch.length());
               }

               if (loopIndex == incrementProgression) {
                  break;
               }

               loopIndex += incrementAmount;
            }
         }

         // Reached when no position in range passes for any delimiter, which is always the case
         // for an empty delimiter list.
         return null;
      }
   }
}
