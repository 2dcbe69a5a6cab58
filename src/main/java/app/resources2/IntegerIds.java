/*
 * Holds one literal ID and one copy of R.integer.memberSpanCount's identifier.
 */
package app.resources2;

public final class IntegerIds {
    public static int integerId = 2131296266;

    public static int memberSpanCount = com.example.tvlive.R.integer.memberSpanCount;
}
