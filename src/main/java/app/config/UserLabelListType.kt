/*
 * Type token carrying the UserLabel element type for Gson decoding.
 */
package app.config

import app.norvator.tv.norvator.model.asset.UserLabel
import com.google.gson.reflect.TypeToken

class UserLabelListType : TypeToken<List<UserLabel>>()
