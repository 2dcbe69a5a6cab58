/*
 * Exposes one RawUrlApi; TranslationApiProvider supplies a lazily built instance.
 */
package app.api

import tvapi.RawUrlApi

interface TvApiHolder {
    val tvApi: RawUrlApi
}
