/*
 * Minimal text and chip building blocks. ProvideContentColor sets a composition-local colour and
 * Text reads it when composed, so a caller can tint every Text beneath one provider instead of
 * passing colours down. Badge wraps any content in a filled, pill-shaped box.
 */
package com.welveren.uishared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

/**
 * With no ProvideContentColor above it, Text draws black.
 */
private val LocalContentColor = compositionLocalOf { Color.Black }

/** Sets the colour that [Text] inside [content] draws in. */
@Composable
fun ProvideContentColor(color: Color, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalContentColor provides color, content = content)
}

/** Text in [style] and the current content colour. */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    // The style's own colour is always overwritten, so the content colour is the only way to tint
    // this Text.
    BasicText(text, modifier, style.copy(color = LocalContentColor.current), overflow = overflow, maxLines = maxLines)
}

/** A small rounded chip filled with [container], its content inset by [padding]. */
@Composable
fun Badge(container: Color, padding: PaddingValues, content: @Composable () -> Unit) {
    // Clipping before background rounds the fill, and padding after background insets the content
    // inside that fill. A 50 percent corner makes the ends fully round.
    Box(Modifier.clip(RoundedCornerShape(50)).background(container).padding(padding)) {
        content()
    }
}
