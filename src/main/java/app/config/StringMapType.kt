/*
 * Type token telling Gson both map keys and values are String.
 */
package app.config

import com.google.gson.reflect.TypeToken

class StringMapType : TypeToken<Map<String, String>>()
