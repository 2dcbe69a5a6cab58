/*
 * One interval endpoint holding a relative position, default 0.
 */
package player.parsers

import com.google.gson.annotations.SerializedName

class IntervalPoint(@SerializedName("relative") val relative: Long = 0L)
