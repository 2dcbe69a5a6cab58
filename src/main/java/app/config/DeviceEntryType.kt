/*
 * Gson type token describing DeviceEntry for reflective JSON decoding.
 */
package app.config

import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import com.google.gson.reflect.TypeToken

class DeviceEntryType : TypeToken<DeviceEntry>()
