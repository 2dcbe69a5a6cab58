package app.di3

import app.hooks.EventHooks
import app.norvator.tv.norvator.BatchPushHelper
import app.norvator.tv.norvator.ExApplication

/**
 * Where the app finds its push and marketing hooks: Batch's when the flavour has Batch, otherwise
 * the no-op defaults.
 */
object ServiceLocator {
    private val defaultHooks = EventHooks()

    @JvmStatic
    val locator: EventHooks
        get() = if (ExApplication.configProvider.batch) BatchPushHelper else defaultHooks

    /** Sets and clears the secure flag on an activity's window. */
    @JvmStatic
    fun activityFlagController(): ActivityFlagController = ActivityFlagController
}
