/*
 * Single-method callback taking two longs and returning nothing, so lambdas can implement it.
 */
package app.resources.ids;

public interface LongPairCallback {
	void accept(long t1, long t2);
}
