/*
 * Holds eleven int literals, stringIdA to stringIdK, with no link to R.
 */
package app.resources2;

public final class StringIds {
    public static int stringIdA = 2132017446;
    public static int stringIdB = 2132017654;
    public static int stringIdC = 2132017765;
    public static int stringIdD = 2132017767;
    public static int stringIdE = 2132017769;
    /**
     * stringIdF is one below stringIdE, so the letter order here does not follow the value order.
     */
    public static int stringIdF = 2132017768;
    public static int stringIdG = 2132017925;
    public static int stringIdH = 2132017926;
    public static int stringIdI = 2132017951;
    public static int stringIdJ = 2132017953;
    public static int stringIdK = 2132018187;
}
