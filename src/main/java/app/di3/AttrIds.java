/*
 * Two public static int fields holding fixed literals; they are not final, so any code can
 * reassign them.
 */
package app.di3;

public final class AttrIds {
  public static int attrIdOne = 2130772020;
  public static int attrIdTwo = 2130772022;
}
