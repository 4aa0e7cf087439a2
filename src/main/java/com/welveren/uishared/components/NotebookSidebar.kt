/*
 * Renders a fixed-width, full-height sidebar on a sunken surface, painted with a seeded scatter of
 * short strokes plus a right-edge highlight and an outward shadow. NotebookSidebar stacks
 * BindingHoles, the title, one SidebarRow per item, and an optional status line that a weighted
 * spacer pushes to the bottom. Selection lives only in each item's active flag; rows just pass the
 * tapped item to onSelect, so the highlight moves only when the caller supplies updated items. All
 * colors come from AppTheme and switch on its isDark flag.
 */
package com.welveren.uishared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welveren.uishared.theme.AppTheme
import kotlin.random.Random

/**
 * Notebook-styled sidebar: a row of binding holes at the top, a section title,
 * and compact rows where the active row gets a left accent rule.
 *
 * `statusText` is drawn as a small mono line at the bottom.
 */
@Composable
fun NotebookSidebar(
    title: String,
    items: List<SidebarItem>,
    onSelect: (SidebarItem) -> Unit,
    modifier: Modifier = Modifier,
    width: Dp = 204.dp,
    statusText: String? = null,
) {
    val colors = AppTheme.colors
    val density = LocalDensity.current

    // The three derived colors below are keyed on this flag, so they are recomputed only when
    // isDark flips, not on every other theme change.
    val isDark = colors.isDark
    val ruleColor = remember(isDark) {
        if (colors.isDark) Color(0x10F5ECD8) else Color(0x14281C12)
    }
    val edgeHighlight = remember(isDark) {
        if (colors.isDark) Color(0x33F5ECD8) else Color(0x66FFFAEE)
    }
    val edgeShadow = remember(isDark) {
        if (colors.isDark) Color(0x88000000) else Color(0x22281C12)
    }
    // Remembering the lambda hands drawBehind the same instance across recompositions until
    // density or a color changes.
    val drawSidebar: DrawScope.() -> Unit = remember(density, ruleColor, edgeHighlight, edgeShadow) {
        {
            // Sparse short vertical strokes as paper texture, fixed seed so the pattern is stable.
            val rng = Random(0xC0FFEE)
            // Cells are 18 dp, in pixels: at density 2 a cell is 36 px, so a 204 dp (408 px) wide
            // sidebar gives 408/36 = 11, plus one = 12 columns; the extra column covers the
            // partial cell at the edge.
            val cellPx = 18f * density.density
            val countX = (size.width / cellPx).toInt() + 1
            val countY = (size.height / cellPx).toInt() + 1
            for (y in 0 until countY) {
                for (x in 0 until countX) {
                    // About 18% of cells get a stroke. The Random is re-created with the same seed
                    // on each draw, so the same size yields the same pattern on every redraw.
                    if (rng.nextFloat() < 0.18f) {
                        val ox = x * cellPx + rng.nextFloat() * cellPx
                        val oy = y * cellPx + rng.nextFloat() * cellPx
                        // Length is 4 to 12 dp after the density scaling below, while ox and oy
                        // are already in pixels.
                        val len = 4f + rng.nextFloat() * 8f
                        drawLine(
                            ruleColor,
                            Offset(ox, oy),
                            Offset(ox, oy + len * density.density),
                            strokeWidth = 0.6f * density.density,
                        )
                    }
                }
            }
            // Right edge: thin highlight line, then a shadow fading outward past the edge.
            val eh = 1f * density.density
            // Highlight is a 1 dp strip lying just inside the right edge.
            drawRect(edgeHighlight, topLeft = Offset(size.width - eh, 0f), size = Size(eh, size.height))
            val sh = 8f * density.density
            // The gradient runs from edgeShadow at the sidebar's right edge to transparent 8 dp
            // beyond it.
            val grad = Brush.horizontalGradient(
                colorStops = arrayOf(0f to edgeShadow, 1f to Color.Transparent),
                startX = size.width,
                endX = size.width + sh,
            )
            // This rect lies entirely outside the box's bounds; drawBehind does not clip, so it
            // shows unless a parent clips the sidebar.
            drawRect(grad, topLeft = Offset(size.width, 0f), size = Size(sh, size.height))
        }
    }
    Box(
        modifier = modifier
            .width(width)
            .fillMaxHeight()
            .background(colors.surfaceSunken)
            .drawBehind(drawSidebar),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(modifier = Modifier.fillMaxHeight().padding(vertical = 12.dp)) {
            // Holes strip is 8 dp tall and inset 16 dp to line up with the title's padding.
            BindingHoles(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).height(8.dp))
            Spacer(Modifier.height(10.dp))
            Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                ProvideContentColor(colors.inkPrimary) {
                    Text(
                        title,
                        style = AppTheme.typography.bodyEmphasis.copy(
                            fontSize = 16.sp,
                            letterSpacing = (-0.1).sp,
                        ),
                    )
                }
            }
            Spacer(Modifier.height(14.dp))
            Column(
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Keying the click lambda on onSelect and item keeps each row's onClick stable
                // while neither changes.
                items.forEach { item ->
                    val onClick = remember(onSelect, item) { { onSelect(item) } }
                    SidebarRow(
                        item = item,
                        onClick = onClick,
                    )
                }
            }
            // Weight works because the parent Column fills the height, so this spacer takes all
            // leftover space and sends the status line to the bottom.
            Spacer(Modifier.weight(1f))
            if (statusText != null) {
                Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) {
                    ProvideContentColor(colors.inkMuted) {
                        Text(
                            statusText,
                            style = AppTheme.typography.mono.copy(fontSize = 10.5.sp),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun BindingHoles(modifier: Modifier = Modifier) {
    val colors = AppTheme.colors
    val holeColor = if (colors.isDark) Color(0xFF0B0908) else Color(0xFFD8C9A6)
    val holeShadow = if (colors.isDark) Color(0x88000000) else Color(0x33281C12)
    // Three 6 dp holes, 40 dp apart, grouped at the horizontal center of the strip.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(40.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(3) {
            val draw: DrawScope.() -> Unit = remember(holeShadow) {
                {
                    // Radius is half the smaller side minus half a pixel: a 6 dp hole at density 2
                    // is 12 px, giving 5.5 px. Because this draw modifier follows background, the
                    // shade is painted over holeColor inside the circular clip.
                    drawCircle(holeShadow, radius = size.minDimension / 2f - 0.5f, center = Offset(size.width / 2f, size.height / 2f))
                }
            }
            Box(
                modifier = Modifier
                    .width(6.dp)
                    .height(6.dp)
                    .clip(RoundedCornerShape(50))
                    .background(holeColor)
                    .drawBehind(draw),
            )
        }
    }
}

@Composable
private fun SidebarRow(item: SidebarItem, onClick: () -> Unit) {
    val colors = AppTheme.colors
    // Only the right corners are rounded, so the left side stays square where the accent rule
    // sits.
    val pillShape = RoundedCornerShape(
        topStart = 0.dp,
        topEnd = AppTheme.spacing.cornerCard,
        bottomEnd = AppTheme.spacing.cornerCard,
        bottomStart = 0.dp,
    )
    val activeBg = if (item.active) colors.surfaceCard else Color.Transparent
    // Keyed on item and colors, so the accent lambda is rebuilt when the active flag or the
    // palette changes.
    val drawAccent: DrawScope.() -> Unit = remember(item, colors) {
        {
            if (item.active) {
                // Stroke is 3 raw pixels, not dp, and centered on x = 0; after the clip, only the
                // right 1.5 px is visible.
                drawLine(
                    color = colors.accentAction,
                    start = Offset(0f, 0f),
                    end = Offset(0f, size.height),
                    strokeWidth = 3f,
                )
            }
        }
    }
    // Modifier order matters: the end padding before clip lets an active row reach the full width
    // while inactive rows stop 8 dp short, and clickable comes after clip so the ripple follows
    // the pill. The inner padding comes after clickable, so the touch area includes it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(end = if (item.active) 0.dp else 8.dp)
            .clip(pillShape)
            .background(activeBg)
            .drawBehind(drawAccent)
            .clickable(onClick = onClick)
            .padding(start = 14.dp, end = 14.dp, top = 7.dp, bottom = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        ProvideContentColor(if (item.active) colors.inkPrimary else colors.inkSecondary) {
            val style = if (item.active) AppTheme.typography.bodyEmphasis else AppTheme.typography.body
            // Weight makes the label take the remaining width, which pushes any badge to the row's
            // end.
            Text(item.label, modifier = Modifier.weight(1f), style = style)
        }
        // A null badge omits the Badge entirely rather than showing an empty one.
        if (item.badge != null) {
            Badge(
                container = colors.accentSoft,
                padding = PaddingValues(horizontal = 6.dp, vertical = 2.dp),
            ) {
                ProvideContentColor(colors.inkPrimary) {
                    Text(item.badge, style = AppTheme.typography.caption)
                }
            }
        }
    }
}
