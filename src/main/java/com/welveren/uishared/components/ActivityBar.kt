package com.welveren.uishared.components

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

import com.welveren.uishared.theme.AppTheme

/**
 * The file-activity strip. Always receives a state — the caller decides
 * whether the state is [ActivityState.Idle]; nothing is drawn over the base
 * fill while idle.
 *
 * A thin strip with a soft tint; inside the tint, two bright pebbles of colour
 * sweep L→R half a cycle apart on a constant cadence, eased with a smooth
 * bézier curve instead of linear motion.
 */
@Composable
fun ActivityBar(state: ActivityState, modifier: Modifier = Modifier) {
    val colors = AppTheme.colors
    // S-curve cubic-bezier: gentle accel, faster middle, gentle decel.
    val curve = remember {
        // The control points mirror about the centre, so ease-in and ease-out match; their y
        // values stay within 0..1, so the phase never overshoots.
        CubicBezierEasing(0.45f, 0.0f, 0.55f, 1.0f)
    }
    val transition = rememberInfiniteTransition(label = "activity")
    // Syncing cycles slower than Scanning.
    val phaseDurationMs = when (state) {
        ActivityState.Idle -> 1400 // dormant; not visible
        ActivityState.Scanning -> 1400
        ActivityState.Syncing -> 2000
    }
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = phaseDurationMs, easing = curve),
            repeatMode = RepeatMode.Restart,
        ),
        label = "phase",
    )
    val accent = when (state) {
        ActivityState.Idle -> Color.Transparent
        ActivityState.Scanning -> colors.accentAction
        ActivityState.Syncing -> colors.pinBlue
    }
    val baseFill = colors.ruleLine
    val tintFill = if (state == ActivityState.Idle) Color.Transparent else accent.copy(alpha = 0.08f)
    // 3dp strip; the bright pebble is the visible work signifier inside that footprint.
    val baseModifier = modifier
        .fillMaxWidth()
        .height(3.dp)
        .background(baseFill)
    // The phase is read only while drawing, so the animation doesn't recompose the strip.
    val draw: DrawScope.() -> Unit = {
        if (state != ActivityState.Idle) {
            drawRect(color = tintFill, topLeft = Offset.Zero, size = size)
            drawSweep(t = phase, accent = accent)
            // The second pebble trails by half a cycle and is dimmer; % 1f wraps its position back
            // into 0..1.
            drawSweep(t = (phase + 0.5f) % 1f, accent = accent.copy(alpha = 0.55f))
        }
    }
    Box(modifier = baseModifier.drawBehind(draw))
}

/**
 * Draw one bright pebble (with a quiet halo) sliding horizontally across the
 * canvas. The gradient is anchored to the traverser position so we get a true
 * moving highlight, not a fade-in gate that reveals a pre-painted gradient.
 */
private fun DrawScope.drawSweep(t: Float, accent: Color) {
    val w = size.width
    val traverserWidth = w * 0.36f
    val traverserTravel = w + traverserWidth
    // Travel is the canvas width plus one pebble width, so t=0 starts fully off the left edge and
    // t=1 ends fully off the right. With w=100, the pebble is 36 wide and travel is 136; t=0 spans
    // -36..0 and t=1 spans 100..136.
    val centerX = t * traverserTravel - traverserWidth / 2f
    val startX = centerX - traverserWidth / 2f
    val endX = centerX + traverserWidth / 2f
    val clampedStart = startX.coerceAtLeast(-traverserWidth)
    val clampedEnd = endX.coerceAtMost(w + traverserWidth)
    // Nothing is drawn while the pebble lies wholly outside the canvas, as it does at t=0.
    if (clampedEnd <= 0f || clampedStart >= w) return
    // The stops are anchored to the unclipped pebble bounds, so a pebble half past an edge shows
    // only its inner part rather than a squeezed gradient.
    val brush = Brush.horizontalGradient(
        colorStops = arrayOf(
            0.00f to Color.Transparent,
            0.18f to accent.copy(alpha = 0.35f),
            0.55f to accent,
            0.85f to accent.copy(alpha = 0.45f),
            1.00f to Color.Transparent,
        ),
        startX = startX,
        endX = endX,
    )
    // The rect is clipped to the canvas, and its width is floored at zero.
    drawRect(
        brush = brush,
        topLeft = Offset(x = clampedStart.coerceAtLeast(0f), y = 0f),
        size = Size(
            width = (clampedEnd.coerceAtMost(w) - clampedStart.coerceAtLeast(0f)).coerceAtLeast(0f),
            height = size.height,
        ),
    )
}
