/*
 * Type token giving Gson the DownloadPlaybackSession element type of the list.
 */
package app.config

import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession
import com.google.gson.reflect.TypeToken

class DownloadSessionListType : TypeToken<List<DownloadPlaybackSession>?>()
