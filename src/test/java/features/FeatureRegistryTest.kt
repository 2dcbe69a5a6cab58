/*
 * Checks that FeatureRegistry reports a Feature named inbox as enabled after enable and as not
 * enabled after disable.
 */
package features

import featureflags.Feature
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FeatureRegistryTest {

    @Test
    fun aFeatureIsOnBetweenEnableAndDisable() {
        val inbox = object : Feature { override val featureName = "inbox" }
        FeatureRegistry.enable(inbox)
        assertTrue(FeatureRegistry.isEnabled(inbox))
        FeatureRegistry.disable(inbox)
        assertFalse(FeatureRegistry.isEnabled(inbox))
    }
}
