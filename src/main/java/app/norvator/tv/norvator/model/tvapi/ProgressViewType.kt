/*
 * Maps an asset's deletable string and live-progress flag to the kind of progress view to show, or
 * to null when neither matches.
 */
package app.norvator.tv.norvator.model.tvapi

enum class ProgressViewType {
    LIVE,
    MARKER;

    companion object {
        fun parse(
            deletable: String? = null,
            showProgressLive: Boolean? = null
        ): ProgressViewType? {
            // The checks run top to bottom, so showProgressLive true gives LIVE even if deletable
            // also matches. The MARKERS, BOOKMARK or RECORDINGS deletable values give MARKER, and
            // a null or any other value gives null.
            return when {
                showProgressLive == true -> {
                    LIVE
                }

                deletable == DeletableType.MARKERS.deletable -> {
                    MARKER
                }

                deletable == DeletableType.BOOKMARK.deletable -> {
                    MARKER
                }

                deletable == DeletableType.RECORDINGS.deletable -> {
                    MARKER
                }

                else -> {
                    null
                }
            }
        }
    }
}
