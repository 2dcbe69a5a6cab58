/*
 * Type token telling Gson the map holds String keys and values.
 */
package app.config

import com.google.gson.reflect.TypeToken

class ExtraStringMapType : TypeToken<Map<String, String>>()
