/*
 * Holds a one-element int array and an int with no initializer, so it reads 0.
 */
package app.resources2;

public final class ArrayIds {
    public static int[] values = {2130969663};
    public static int placeholderId;
}
