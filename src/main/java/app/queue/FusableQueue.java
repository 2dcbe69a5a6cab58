/*
 * Queue2 plus requestFusion, which takes an int mode and returns an int.
 */
package app.queue;

public interface FusableQueue<T> extends Queue2<T> {

    int requestFusion(int mode);
}
