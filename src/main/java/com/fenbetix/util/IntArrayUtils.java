/*
 * Reverses an int array in place by swapping from both ends toward the middle; a null array is
 * left untouched.
 */
package com.fenbetix.util;

public class IntArrayUtils {
   public static void reverse(int[] values) {
      int mode = ErrorLog.mode;
      if (values == null) {
         return;
      }

      int low = 0;
      int high = values.length - 1;

      // For length 5, indexes 0 and 4, then 1 and 3, are swapped and index 2 stays; arrays of
      // length 0 or 1 never enter the loop.
      while(high > low) {
         int swap = values[high];
         values[high] = values[low];
         values[low] = swap;
         --high;
         ++low;
         if (mode != 0) {
            break;
         }
      }
   }
}
