package app.norvator.tv.norvator.model.utils

import app.norvator.tv.norvator.model.tvapi.nowInTvApi

/** The current time in milliseconds, read in the TV API's time zone (GMT). */
val currentTvApiTime: Long get() = nowInTvApi
