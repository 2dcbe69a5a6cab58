/*
 * Pulls a first value from a message's field list. It returns the first field's key, a scalar
 * first field's value as text, or the first entry of a map-typed first field when that entry is a
 * string. Anything else gives null.
 */
package app.metadata

import app.messages.Message2
import app.messages.fields.MapFieldValue
import app.messages.fields.MapTypedValue
import app.messages.fields.ScalarFieldValue

fun Message2.firstStringValue(): String? = when (val first = fields?.firstOrNull()) {
    is MapFieldValue -> first.valueMap?.values?.firstOrNull() as? String
    is MapTypedValue -> first.typedValueMap?.values?.firstOrNull() as? String
    else -> null
}

fun Message2.firstItemKey(): String? = fields?.firstOrNull()?.key

fun Message2.firstItemLabel(): String? = (fields?.firstOrNull() as? ScalarFieldValue)?.value?.toString()
