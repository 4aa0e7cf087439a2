/*
 * Shows an animated "scanning" line while `active` is true and fades it in and out over 220 ms.
 * While it is visible, one infinite transition drives two values: a sweep `phase` that restarts
 * every 2.2 s and a `nibPulse` that swings between 0.6 and 1. The phase places a tapered accent
 * trail along a wobbly polyline. The pulse scales the glow of the nib at the trail head and of the
 * optional label's dot. The polyline, its measure and every segment are rebuilt inside
 * `drawBehind` on each draw from the current size, and both the polyline and the nib take their
 * height from `handWobble`.
 */
package com.welveren.uishared.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.welveren.uishared.theme.AppTheme
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/**
 * Hand-drawn-line scan indicator: a faint baseline with an accent
 * "trail" that sweeps left → right along a wobbly path, ending in a soft accent nib at the leading edge.
 *
 * The wobble is generated from independent sine harmonics (not a single sine),
 * which is what reads as "drawn by hand" instead of "stock scanner bar."
 *
 * An optional label with a pulsing dot is shown above the line.
 */
@Composable
fun ScanIndicator(
    active: Boolean,
    modifier: Modifier = Modifier,
    label: String? = null,
) {
    // AnimatedVisibility keeps the content composed through the fade-out, so the sweep keeps
    // moving while the indicator disappears; the transitions exist only while this content is
    // composed.
    AnimatedVisibility(
        visible = active,
        modifier = modifier,
        enter = fadeIn(animationSpec = tween(220)),
        exit = fadeOut(animationSpec = tween(220)),
    ) {
        val colors = AppTheme.colors
        // These control points give the common ease-in-out curve, so the head slows near both ends
        // of each sweep. The easing is remembered so recomposition reuses one instance.
        val easing = remember { CubicBezierEasing(0.42f, 0.00f, 0.58f, 1.00f) }
        // Both animations share this transition. `phase` restarts every 2200 ms, while `nibPulse`
        // goes 0.6 → 1 → 0.6 every 1600 ms because of Reverse.
        val transition = rememberInfiniteTransition(label = "scan")
        // Sweep 0 → 1 across the line.
        val phase by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 2200, easing = easing),
                repeatMode = RepeatMode.Restart,
            ),
            label = "phase",
        )
        // Pulse on the nib — subtle "this is alive" hum.
        val nibPulse by transition.animateFloat(
            initialValue = 0.6f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 800, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "nibPulse",
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // A null label removes the whole row; an empty but non-null label still draws the dot.
            if (label != null) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .size(7.dp)
                            .drawBehind {
                                val cx = size.width / 2f
                                val cy = size.height / 2f
                                // In the 7.dp square this makes r half the side length.
                                val r = min(size.width, size.height) / 2f
                                // The halo's alpha runs from 0.132 to 0.22 and its radius from
                                // 1.08r to 1.2r as the pulse moves, so it reaches a little past
                                // the box edge.
                                drawCircle(
                                    color = colors.accentAction.copy(alpha = 0.22f * nibPulse),
                                    radius = r * (0.9f + 0.3f * nibPulse),
                                    center = Offset(cx, cy),
                                )
                                // The solid core does not pulse and is drawn second, so it sits on
                                // top of the halo.
                                drawCircle(
                                    color = colors.accentAction,
                                    radius = r * 0.55f,
                                    center = Offset(cx, cy),
                                )
                            },
                    )
                    ProvideContentColor(colors.inkMuted) {
                        Text(
                            text = label,
                            style = AppTheme.typography.caption,
                        )
                    }
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(14.dp)
                    .drawBehind {
                        // The 14.dp strip centres the line. `handWobble` stays within ±0.95, times
                        // 2.4, so the curve strays at most about 2.28 px from `baseY`.
                        val baseY = size.height / 2f
                        val w = size.width

                        // 1) Faint straight baseline — the "paper" the line lies on.
                        drawLine(
                            color = colors.ruleLine,
                            start = Offset(0f, baseY),
                            end = Offset(w, baseY),
                            strokeWidth = 1f,
                        )

                        // 2) Sample the wobble as a polyline so we can clip it
                        //    precisely at the trail head.
                        val sampleCount = 32
                        val basePath = Path()
                        // 32 samples give 31 segments. For w = 310, segLen is 10 and the last
                        // sample lands exactly on x = 310.
                        val segLen = w / (sampleCount - 1).toFloat()
                        for (i in 0 until sampleCount) {
                            val x = i * segLen
                            val yOffset = handWobble(x = x, totalWidth = w) * 2.4f
                            // The first sample starts the path; every later sample extends it with
                            // a straight segment.
                            if (i == 0) basePath.moveTo(x, baseY + yOffset)
                            else basePath.lineTo(x, baseY + yOffset)
                        }

                        // 3) Animate the head distance from -trailLen to the path
                        //    length so the trail enters from the left edge.
                        val pm = PathMeasure().apply { setPath(basePath, forceClosed = false) }
                        // Because the polyline bends, its arc length is at least w.
                        val pathLength = pm.length
                        val trailLen = pathLength * 0.42f
                        // With pathLength 100, trailLen is 42. Phase 0 gives head −42, phase 0.5
                        // gives 29 and phase 1 gives 100. At phase 1 the tail is still at 58 when
                        // the sweep restarts.
                        val headDist = phase * (pathLength + trailLen) - trailLen
                        // Both ends are clamped to the path. At phase 0.5 the tail of −13 becomes
                        // 0, so the trail is shorter while it enters.
                        val tailDist = (headDist - trailLen).coerceAtLeast(0f)
                        val headClamped = headDist.coerceAtMost(pathLength)

                        // The early part of each sweep shows only the baseline: phase below
                        // trailLen / (pathLength + trailLen), about 0.3. It also covers zero
                        // width, where pathLength is 0 and headDist is 0.
                        if (headClamped <= 0f) return@drawBehind

                        // 4) Background faint chunk inside the trail (lower opacity,
                        //    spans the whole trail).
                        val trailPath = Path()
                        // `getSegment` returns false when there is no segment to extract, and then
                        // this layer is skipped.
                        if (pm.getSegment(tailDist, headClamped, trailPath, true)) {
                            drawPath(
                                path = trailPath,
                                color = colors.accentAction.copy(alpha = 0.35f),
                                style = Stroke(width = 0.9f, cap = StrokeCap.Round),
                            )
                        }

                        // 5) Tapered leading-bias overlay — split the trail into
                        //    several pieces and give each piece a rising alpha
                        //    so the leading edge is brighter than the tail.
                        val trailLenActual = (headClamped - tailDist).coerceAtLeast(0f)
                        val subSegments = 6
                        for (i in 0 until subSegments) {
                            // The clamped trail is cut into six equal slices. A trail of 42 from 0
                            // gives slice i = 2 the range 14 to 21.
                            val a = tailDist + trailLenActual * (i / subSegments.toFloat())
                            val b = tailDist + trailLenActual * ((i + 1) / subSegments.toFloat())
                            val sub = Path()
                            if (pm.getSegment(a, b, sub, true)) {
                                // The taper runs from 1/6 at the tail to 1 at the head. Alpha
                                // rises from 0.4 to 0.9 and stroke width from 1.0 to 2.0 px, drawn
                                // over the faint full-trail stroke.
                                val taper = (i + 1) / subSegments.toFloat() // 0..1
                                drawPath(
                                    path = sub,
                                    color = colors.accentAction.copy(alpha = 0.30f + 0.60f * taper),
                                    style = Stroke(
                                        width = 0.8f + 1.2f * taper,
                                        cap = StrokeCap.Round,
                                    ),
                                )
                            }
                        }

                        // 6) Glowing leading-edge nib.
                        val nibX = (headClamped / pathLength) * w
                        // The nib's x comes from the head's share of the arc length scaled to the
                        // width. Its y samples `handWobble` directly, not the polyline.
                        val nibY = baseY + handWobble(x = nibX, totalWidth = w) * 2.4f
                        val nibRadius = 5.5f
                        // The glow fades from alpha 0.55 × pulse at the centre to transparent at
                        // 5.5 px.
                        val nibGlow = Brush.radialGradient(
                            colorStops = arrayOf(
                                0f to colors.accentAction.copy(alpha = 0.55f * nibPulse),
                                1f to Color.Transparent,
                            ),
                            center = Offset(nibX, nibY),
                            radius = nibRadius,
                        )
                        drawCircle(
                            brush = nibGlow,
                            radius = nibRadius,
                            center = Offset(nibX, nibY),
                        )
                        // A small solid dot marks the exact head position on top of the glow.
                        drawCircle(
                            color = colors.accentAction,
                            radius = 1.6f,
                            center = Offset(nibX, nibY),
                        )
                    },
            )
        }
    }
}

/**
 * Sum of incommensurate sines — produces a line that never
 * sits perfectly horizontal. Reads as hand-drawn at small amplitudes.
 */
private fun handWobble(x: Float, totalWidth: Float): Float {
    // Zero or negative width returns a flat line and avoids dividing by zero.
    if (totalWidth <= 0f) return 0f
    // t runs from 0 to 2π across the width, so each multiplier below is a count of cycles across
    // the line.
    val t = (x / totalWidth) * 2f * PI.toFloat()
    // The three terms make 3.1, 7.4 and 13.7 cycles with weights 0.6, 0.25 and 0.10. Because the
    // counts are not whole numbers, the two ends of the line sit at different heights.
    val a = sin(t * 3.1f) * 0.6f
    val b = sin(t * 7.4f + 1.1f) * 0.25f
    val c = sin(t * 13.7f + 2.7f) * 0.10f
    // The sum stays within ±0.95 and callers scale it into pixels.
    return a + b + c
}
