/*
 * Holder class that cannot be instantiated, because its only constructor is private.
 */
package tv.zenmetor.motorjs;

public final class Constants {

    private Constants(){}
}
