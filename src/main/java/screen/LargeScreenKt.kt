package screen

import android.content.Context
import android.content.res.Configuration

/** True on devices whose screen layout is at least "large" (tablets, TV boxes with big screens). */
fun isLargeScreen(context: Context): Boolean =
    context.resources.configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
