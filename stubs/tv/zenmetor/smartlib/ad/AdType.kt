// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Called members only.
package tv.zenmetor.smartlib.ad

enum class AdType(val stringValue: String) {
    LINEAR("linear"), NON_LINEAR("nonlinear"), UNKNOWN("unknown");

    companion object {
        /** Maps the JS adType string to its constant, ignoring case; anything else is UNKNOWN. */
        fun fromString(value: String?): AdType =
            entries.firstOrNull { it.stringValue.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
