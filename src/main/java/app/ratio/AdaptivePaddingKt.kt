package app.ratio

import android.content.Context
import app.deeplink.space
import app.deeplink.spaceDouble
import app.member.icons.DisplayUtils

/**
 * Padding that adapts to the device: tablets get the double space, phones the single one.
 */
fun getAdaptivePadding(context: Context): Int =
    if (DisplayUtils.instance.isTabletDevice(context)) context.spaceDouble else context.space

@JvmName("adaptivePaddingOf")
fun Context.getAdaptivePadding(): Int = getAdaptivePadding(this)
