/*
 * Private wrapper around a single JobState, exposed to Java as a field.
 */
package app.coroutine.job

import kotlin.jvm.JvmField

private class JobStateHolder(@JvmField val state: JobState)
