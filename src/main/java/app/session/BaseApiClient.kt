package app.session

import com.google.gson.Gson
import okhttp3.OkHttpClient

/** Base class for API clients holding the shared HTTP client and Gson instance. */
abstract class BaseApiClient(
  internal val okHttpClient: OkHttpClient,
  internal val gson: Gson,
)
