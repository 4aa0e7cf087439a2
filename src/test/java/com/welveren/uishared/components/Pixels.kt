/*
 * Pixel helpers shared by the component tests: capture a node, compare two colours, and find a
 * stroke's colour inside a region.
 */
package com.welveren.uishared.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PixelMap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import kotlin.math.abs

/**
 * Captures the node's current frame as a pixel map.
 */
fun SemanticsNodeInteraction.pixels(): PixelMap = captureToImage().toPixelMap()

/**
 * Sum of the per-channel differences on the 0 to 1 scale: 0 for equal colours and 3 for black
 * against white. Alpha is ignored.
 */
fun Color.distanceTo(other: Color): Float = abs(red - other.red) + abs(green - other.green) + abs(blue - other.blue)

/** The pixel that stands out most from [background]: the ink of a text, the core of a line. */
fun PixelMap.strongest(background: Color, xs: IntRange = 0 until width, ys: IntRange = 0 until height): Color =
    xs.flatMap { x -> ys.map { y -> this[x, y] } }.maxBy { it.distanceTo(background) }
