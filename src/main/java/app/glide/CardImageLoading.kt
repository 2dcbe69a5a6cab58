package app.glide

import android.widget.ImageView

/**
 * A card's poster: the image at [url], or the fallback icon when it is missing or fails.
 */
fun ImageView.loadPosterImage(url: String?) = loadImageWithBuilder(url)

/**
 * A card's owner (channel or provider) icon at [url], without the fallback icon: a card without an
 * owner icon shows none.
 */
fun ImageView.loadOwnerImage(url: String?) = loadImageWithoutFallback(url)
