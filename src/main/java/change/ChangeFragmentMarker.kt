package change

/**
 * Marks a fragment that changes an account value inside the login screen; while one is shown,
 * going back returns to the login form instead of leaving it.
 */
interface ChangeFragmentMarker
