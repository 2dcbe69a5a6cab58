/*
 * One public static int field set to a fixed literal; it is not final, so any code can reassign
 * it.
 */
package app.di3;

public final class ValueIds {
  public static int valueIdOne = 2130970011;
}
