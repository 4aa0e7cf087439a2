package com.welveren.uishared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import com.welveren.uishared.theme.AppTheme
import kotlin.random.Random

/**
 * The page surface. Solid `surfacePage` with two faint gradient highlights, a very faint
 * seeded speckle layer for paper texture and a soft binding shadow along the left edge.
 */
@Composable
fun PaperPage(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val colors = AppTheme.colors
    val density = LocalDensity.current
    val dark = colors.isDark

    // Tints switch with the theme. The speckle is a seeded, deterministic grain: a PRNG
    // decides each cell's presence in a pure draw pass — no mutable state drives recomposition,
    // so the grid never twitches.
    val highlight = remember(dark) { if (dark) Color(0x33503C28) else Color(0x2EFFF0C8) }
    val pool = remember(dark) { if (dark) Color(0x66281E14) else Color(0x1AC8AA8C) }
    val speckleDark = remember(dark) { if (dark) Color(0x10F5ECD8) else Color(0x12281C12) }
    val speckleWarm = remember(dark) { if (dark) Color(0x14B8835A) else Color(0x18B8835A) }
    val bindingShadow = remember(dark) { if (dark) Color(0x55000000) else Color(0x12281C12) }

    Box(
        modifier
            .fillMaxSize()
            .background(colors.surfacePage)
            .drawBehind {
                // Two faint gradient highlights.
                drawRect(
                    Brush.radialGradient(
                        0f to highlight,
                        1f to Color.Transparent,
                        center = Offset(360f * density.density, 200f * density.density),
                        radius = 900f * density.density,
                    ),
                )
                // This highlight is anchored to the bottom-right corner, so it follows the page
                // size. The first one sits at a fixed dp offset from the top-left.
                drawRect(
                    Brush.radialGradient(
                        0f to pool,
                        1f to Color.Transparent,
                        center = Offset(size.width - 200f * density.density, size.height - 100f * density.density),
                        radius = 800f * density.density,
                    ),
                )

                // Seeded paper speckle — a dotted grain. Generated inside this pure draw lambda
                // (no state mutation), so it is stable across recompositions. ~20% of 14dp cells
                // each get one tiny dot in one of two tints.
                val rng = Random(0x5EED5EED)
                val dotR = 0.6f * density.density
                val cell = 14f * density.density
                // One extra column and row cover the partial cell at the right and bottom edges.
                // For example, a 400px-wide page with 14px cells gives 400/14 = 28.57, which
                // becomes 28 + 1 = 29 columns. A zero size still gives one cell.
                val cols = (size.width / cell).toInt() + 1
                val rows = (size.height / cell).toInt() + 1
                for (row in 0 until rows) {
                    for (col in 0 until cols) {
                        // Hit cells draw three more values than missed ones, so reordering or
                        // adding draws reshuffles every later dot. A new width also changes the
                        // column count, so the pattern reflows on resize.
                        if (rng.nextFloat() < 0.20f) {
                            val ox = rng.nextFloat() * cell
                            val oy = rng.nextFloat() * cell
                            val c = if (rng.nextFloat() < 0.5f) speckleDark else speckleWarm
                            drawCircle(c, dotR, Offset(col * cell + ox, row * cell + oy))
                        }
                    }
                }
            }
            .drawBehind {
                // The binding shadow along the left edge.
                val w = 16f * density.density
                // The rect is only w wide, and the gradient reaches transparent at endX.
                drawRect(
                    Brush.horizontalGradient(0f to bindingShadow, 1f to Color.Transparent, startX = 0f, endX = w),
                    size = Size(w, size.height),
                )
            },
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}
