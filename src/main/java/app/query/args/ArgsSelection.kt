/*
 * Selects rows whose request_id is one of args, which are also returned as ids.
 */
package app.query.args

import app.util4.SqlUtils
import data.specification.EmptySpecification

internal class ArgsSelection(private val args: Array<String>) : EmptySpecification() {
    override val ids: Array<String>
        get() = args

    override val selection: String
        get() = SqlUtils.generateInStatement("request_id", args)
}
