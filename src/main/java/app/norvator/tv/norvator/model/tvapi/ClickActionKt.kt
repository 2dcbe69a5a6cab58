/*
 * True only for PLAY; a null action is not autoplay.
 */
@file:JvmName("ClickActionKt")

package app.norvator.tv.norvator.model.tvapi

val ClickAction?.isAutoPlay get() = if (this == null) false else this == ClickAction.PLAY
