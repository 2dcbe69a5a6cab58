/*
 * Returns whatever the receiver's getUserMarkers yields, possibly null, through a bound function
 * reference.
 */
package app.norvator.tv.norvator.tvapi.details

import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers

internal class UserMarkersRef(val receiver: DetailsViewModel) {
    suspend operator fun invoke(): UserStopMarkers? {
        return (receiver::getUserMarkers)()
    }
}
