/*
 * Type token telling Gson the list elements are String.
 */
package app.config

import com.google.gson.reflect.TypeToken

class StringListType : TypeToken<List<String>>()
