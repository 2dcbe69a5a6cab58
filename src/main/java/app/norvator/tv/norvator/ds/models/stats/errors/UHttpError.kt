/*
 * Turns a Retrofit HttpException's JSON error body into an ErrorParser using Gson.
 */
package app.norvator.tv.norvator.ds.models.stats.errors

import com.google.gson.Gson
import kotlin.jvm.JvmStatic
import retrofit2.HttpException

object UHttpError {

	@JvmStatic
	fun getHttpError(throwable: HttpException): ErrorParser {
	    // string() reads the one-shot OkHttp body, so each exception can be parsed only once.
	    return Gson().getAdapter(ErrorParser::class.java).fromJson(throwable.response()?.errorBody()?.string())
    }

}
