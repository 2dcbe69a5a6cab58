// Stand-in for com.google.android.gms.cast.CastStatusCodes (play-services-cast, not served here).
package com.google.android.gms.cast;

/**
 * Only six of the library's status codes are defined here; any other code gets the unknown-code
 * text.
 */
public final class CastStatusCodes {
    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int TIMEOUT = 15;
    public static final int CANCELED = 2002;
    public static final int APPLICATION_NOT_RUNNING = 2005;

    private CastStatusCodes() {}

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS: return "SUCCESS";
            case NETWORK_ERROR: return "NETWORK_ERROR";
            case INTERNAL_ERROR: return "INTERNAL_ERROR";
            case TIMEOUT: return "TIMEOUT";
            case CANCELED: return "CANCELED";
            case APPLICATION_NOT_RUNNING: return "APPLICATION_NOT_RUNNING";
            default: return "unknown status code: " + statusCode;
        }
    }
}
