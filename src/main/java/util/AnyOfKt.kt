package util

import app.util2.AppUtils

/**
 * True when this value equals one of the candidates; a null value never matches.
 */
fun <T> T?.isAnyOf(vararg candidates: T): Boolean = AppUtils.isAnyOf(this, *candidates)
