package com.garberex.appcompat.util;

public class IntArrayUtils {

    /**
     * Sums up the numbers of an array.
     */
    public static int sum(int[] intArray) {
        int sum = 0;
        // The sum is int and wraps silently on overflow; an empty array gives 0 and a null array
        // throws.
        for (int index = 0; index < intArray.length; index++) {
            sum += intArray[index];
        }
        return sum;
    }

}
