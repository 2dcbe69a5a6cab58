/*
 * Stores a set of ints by spreading values over 256 buckets by their low eight bits; each bucket
 * is a lazily created sorted array with its own fill count, searched by binary search. add inserts
 * in sorted order and ignores duplicates, and contains searches only the bucket the value maps to.
 */
package app.util3;

/**
 * Set of primitive ints, kept in 256 buckets of sorted arrays.
 * <p>
 * Deleting an element is not supported.
 */
public final class IntHashSet {
    private static final int INITIAL_CAPACITY = 16;

    private static final int TABLE_SIZE = 256;
    private static final int MASK = TABLE_SIZE - 1;

    // Hash(Bucket(Item))
    private final int[][] table = new int[TABLE_SIZE][];
    /**
     * Number of used slots in each bucket; slots at or past this count hold no members.
     */
    private final int[] lengths = new int[TABLE_SIZE];

    /**
     * Same contract as {@link java.util.Arrays#binarySearch}: the index of the value,
     * or -(insertion point) - 1 if it is absent.
     */
    private static int binarySearch(int[] items, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final int midVal = items[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return -(lo + 1);
    }

    private static int bucketIndex(int value) {
        // Masking keeps the low eight bits, so negative values land in 0..255 too: -1 goes to
        // bucket 255 and 300 to bucket 44.
        return value & MASK;
    }

    public void add(int value) {
        int idx = bucketIndex(value);
        int[] ints = table[idx];
        if (ints == null) {
            // The first value in a bucket needs no search; the new array has 16 slots.
            ints = table[idx] = new int[INITIAL_CAPACITY];
            ints[0] = value;
            lengths[idx]++;

            return;
        }

        int size = lengths[idx];
        // Growth happens before the search, so adding a value already present in a full bucket
        // still doubles its array.
        if (size >= ints.length) { // 空间不够扩充为两倍
            final int[] newInts = new int[ints.length * 2];
            System.arraycopy(ints, 0, newInts, 0, ints.length);
            ints = newInts;
            table[idx] = ints;
        }

        final int found = binarySearch(ints, size, value);
        if (found < 0) {
            final int insertionPoint = -found - 1;

            // Shifts the tail right by a rolling swap: inserting 5 into [2,7,9] puts 5 in slot 1,
            // carries 7 to slot 2 and 9 to slot 3, giving [2,5,7,9].
            for (int i = insertionPoint; i < size; ++i) {
                final int tmp = ints[i];
                ints[i] = value;
                value = tmp;
            }

            ints[size] = value;

            lengths[idx]++;
        }
    }

    public boolean contains(int value) {
        int idx = bucketIndex(value);
        int size = lengths[idx];
        // Checking the count first means an empty bucket's null array is never searched.
        return size > 0 && binarySearch(table[idx], size, value) >= 0;
    }
}
