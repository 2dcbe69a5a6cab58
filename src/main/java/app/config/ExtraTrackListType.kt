/*
 * Type token carrying the TrackPerMemberData element type of the list.
 */
package app.config

import app.norvator.tv.norvator.model.player.TrackPerMemberData
import com.google.gson.reflect.TypeToken

class ExtraTrackListType : TypeToken<List<TrackPerMemberData>>()
