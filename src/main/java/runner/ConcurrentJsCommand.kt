package runner

/** Implemented by runners of concurrent commands. Its implementors call nothing on it, so it declares no members. */
interface ConcurrentJsCommand
