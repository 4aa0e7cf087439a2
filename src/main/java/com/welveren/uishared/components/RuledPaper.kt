/*
 * Paints a notebook-style background behind a composable, with evenly spaced horizontal rules and
 * a vertical margin line. Theme colors and Dp sizes are turned into pixels during composition, and
 * a drawing lambda passed to drawBehind uses them.
 */
package com.welveren.uishared.components

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.welveren.uishared.theme.AppTheme

/**
 * Draws optional horizontal rule lines and an optional left margin line behind the content.
 * Falls back to the theme's rule line height when [lineHeight] is null.
 */
fun Modifier.ruledPaper(
    showRules: Boolean = true,
    showMargin: Boolean = true,
    lineHeight: Dp? = null,
    marginX: Dp = 36.dp,
): Modifier = composed {
    val c = AppTheme.colors
    val density = LocalDensity.current
    val lh = lineHeight ?: AppTheme.spacing.ruleLineHeight
    // Dark themes get fainter rules, at 0.18 alpha rather than 0.55.
    val rule = c.ruleBlue.copy(alpha = if (c.isDark) 0.18f else 0.55f)
    val margin = c.ruleMargin.copy(alpha = if (c.isDark) 0.45f else 0.65f)
    val lhPx = with(density) { lh.toPx() }
    val mxPx = with(density) { marginX.toPx() }

    // Keyed on every captured value, so the lambda is rebuilt only when one of them changes.
    val onDraw: DrawScope.() -> Unit = remember(showRules, lhPx, rule, showMargin, margin, mxPx) {
        {
            if (showRules) {
                // Starts one spacing down, so no rule sits on the top edge: a height of 100px with
                // lhPx 30 draws rules at 30, 60 and 90.
                var y = lhPx
                while (y < size.height) {
                    drawLine(rule, Offset(0f, y), Offset(size.width, y), 1f)
                    y += lhPx
                }
            }
            if (showMargin) {
                drawLine(margin, Offset(mxPx, 0f), Offset(mxPx, size.height), 1.5f)
            }
        }
    }
    drawBehind(onDraw)
}
