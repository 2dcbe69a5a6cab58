/*
 * Declares checks for whether a named permission is granted and whether a rationale should be
 * shown.
 */
package app.di2;

public interface PermissionChecker {

    boolean isGranted(String permission);

    boolean shouldShowRationale();
}
