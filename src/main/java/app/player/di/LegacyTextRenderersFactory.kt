/*
 * Turns on legacy decoding for every TextRenderer the default factory builds and leaves all other
 * renderers as they are.
 */
package app.player.di

import android.content.Context
import android.os.Looper
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.text.TextRenderer

/**
 * [DefaultRenderersFactory] that enables legacy subtitle decoding on all text renderers it builds.
 */
@OptIn(UnstableApi::class)
class LegacyTextRenderersFactory(context: Context) :
    DefaultRenderersFactory(context) {
    override fun buildTextRenderers(
        context: Context,
        output: TextOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) {
        // The superclass call must come first, because it is what appends the text renderers to
        // out; the loop then checks every entry, since out may already hold renderers of other
        // kinds.
        super.buildTextRenderers(context, output, outputLooper, extensionRendererMode, out)
        for (renderer in out) {
            if (renderer is TextRenderer) {
                renderer.experimentalSetLegacyDecodingEnabled(true)
            }
        }
    }
}
