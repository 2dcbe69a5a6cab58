/*
 * Converts a blackout response into a Blackout. Each interval's start and end are turned into
 * values through timeInMillis(), and the refresh value is carried across.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.player.Blackout
import app.norvator.tv.norvator.model.player.BlackoutInterval
import app.norvator.tv.norvator.model.player.BlackoutResponse

object BlackoutsMapper : Mapper<BlackoutResponse, Blackout> {
    override fun map(source: BlackoutResponse): Blackout =
        Blackout(
            intervals = source.intervals.map {
                // Intervals keep the response's order; nothing here sorts or merges them.
                BlackoutInterval(
                    start = it.start.timeInMillis(),
                    end = it.end.timeInMillis()
                )
            }.toList(),
            refresh = source.refresh
        )
}
