/*
 * Maps a label response to a UserLabel, parsing its background color string into a color int.
 */
package userlabel

import app.norvator.tv.norvator.model.asset.UserLabel
import app.norvator.tv.norvator.model.extensions.parseToColorInt
import app.norvator.tv.norvator.model.tvapi.response.UserLabelResponse

object UserLabelMapper : (UserLabelResponse) -> UserLabel {
    override fun invoke(response: UserLabelResponse): UserLabel {
        return UserLabel(response.label, response.backgroundColor.parseToColorInt())
    }
}
