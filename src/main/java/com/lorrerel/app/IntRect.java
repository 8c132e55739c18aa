/*
 * Holds a version as an array of integer parts built by parse. compareTo pads the shorter array
 * with zeros, so 3.0 and 3.0.0 compare equal.
 */
package com.lorrerel.app;

/**
 * A version number such as 3.0.12, compared part by part; a missing part counts as 0.
 */
public final class IntRect implements Comparable<IntRect> {
    private final int[] parts;

    private IntRect(int[] parts) {
        this.parts = parts;
    }

    /**
     * Reads the runs of digits in the text as the parts, so "3.0b2" gives 3, 0, 2. Text with no
     * digits gives version 0.
     */
    public static IntRect parse(String text) {
        // Splitting on non-digit runs leaves an empty first element when the text starts with a
        // non-digit, as v3.0 gives "", 3, 0; empty elements are skipped and the array is trimmed
        // to count. A run beyond int range throws NumberFormatException.
        String[] runs = text.trim().split("\\D+");
        int count = 0;
        int[] parts = new int[runs.length];
        for (String run : runs) {
            if (run.length() > 0) {
                parts[count++] = Integer.parseInt(run);
            }
        }
        return new IntRect(java.util.Arrays.copyOf(parts, count));
    }

    @Override
    public int compareTo(IntRect other) {
        // The first differing part decides, so 3.1 is newer than 3.0.12 because 1 > 0 at index 1.
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int difference = Integer.compare(part(i), other.part(i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private int part(int index) {
        return index < parts.length ? parts[index] : 0;
    }
}
