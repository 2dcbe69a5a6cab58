package runner

/** Implemented by runners that follow activities. Its implementors call nothing on it, so it declares no members. */
interface ActivityCallbacks
