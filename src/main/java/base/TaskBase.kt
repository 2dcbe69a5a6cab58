package base

/**
 * Common supertype of the task holders (TaskSource), which hand out the task to run.
 */
interface TaskBase
