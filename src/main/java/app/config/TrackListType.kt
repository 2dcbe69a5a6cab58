/*
 * Type token carrying the TrackPerMemberData element type for Gson.
 */
package app.config

import app.norvator.tv.norvator.model.player.TrackPerMemberData
import com.google.gson.reflect.TypeToken

class TrackListType : TypeToken<List<TrackPerMemberData>>()
