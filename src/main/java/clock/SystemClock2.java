/*
 * Reports the wall-clock time in milliseconds since the Unix epoch.
 */
package clock;

public class SystemClock2 {

    public long now() {
        return System.currentTimeMillis();
    }
}
