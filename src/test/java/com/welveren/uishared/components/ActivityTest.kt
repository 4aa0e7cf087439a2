/*
 * Pixel tests for ActivityBar and ScanIndicator, driven by a clock stepped by hand. The first test
 * samples the middle pixel of each bar at two moments, checking that each state sweeps its own
 * colour with its own period. The second checks that ScanIndicator draws its label and trail while
 * active and leaves the tree within 400 ms of turning off. Pixel indexes are used as dp, so the
 * layout widths double as pixel widths.
 */
package com.welveren.uishared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import com.welveren.uishared.theme.AppColors
import com.welveren.uishared.theme.AppTheme
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class ActivityTest {
    @Test
    fun activityBarSweepsItsStateColourAtItsPace() = runComposeUiTest {
        lateinit var colors: AppColors
        // Frames advance only through advanceTimeBy, so each capture sees an exact animation time.
        mainClock.autoAdvance = false
        setContent {
            AppTheme {
                colors = AppTheme.colors
                Column(Modifier.width(200.dp)) {
                    // One bar per state, each tagged with its state's name for lookup.
                    ActivityState.entries.forEach { ActivityBar(it, Modifier.testTag(it.name)) }
                }
            }
        }
        // Column x = 100 is the middle of the 200-wide bar, and row 1 lies inside even a thin bar.
        fun middle(state: ActivityState) = onNodeWithTag(state.name).pixels()[100, 1]
        // Half a Scanning cycle (1400 ms) in, its pebble crosses the middle; Syncing's has not yet.
        mainClock.advanceTimeBy(700)
        val idle = onNodeWithTag("Idle").pixels()
        // Idle draws only the track, so every pixel along row 1 is ruleLine.
        assertTrue((0 until 200).all { idle[it, 1] == colors.ruleLine })
        assertTrue(middle(ActivityState.Scanning).distanceTo(colors.accentAction) < 0.25f)
        // At 700 ms Syncing is only 700/2000 = 0.35 of the way through its cycle.
        assertTrue(middle(ActivityState.Syncing).distanceTo(colors.pinBlue) > 0.5f)
        // Half a Syncing cycle (2000 ms) in, its pebble crosses the middle; Scanning's has moved on.
        mainClock.advanceTimeBy(300)
        assertTrue(middle(ActivityState.Syncing).distanceTo(colors.pinBlue) < 0.25f)
        // At 1000 ms Scanning is at 1000/1400 ≈ 0.71, so its middle shows bare track again.
        assertTrue(middle(ActivityState.Scanning).distanceTo(colors.ruleLine) < 0.1f)
    }

    @Test
    fun scanIndicatorShowsLabelAndTrailOnlyWhileActive() = runComposeUiTest {
        lateinit var colors: AppColors
        // This is observable state, so setting it recomposes the indicator.
        var active by mutableStateOf(true)
        mainClock.autoAdvance = false
        setContent {
            AppTheme {
                colors = AppTheme.colors
                ScanIndicator(active, Modifier.width(300.dp).background(Color.White).testTag("scan"), label = "Scanning projects")
            }
        }
        // The trail can be anywhere along the strip at 1100 ms; strongest finds it wherever it is.
        mainClock.advanceTimeBy(1100)
        onNodeWithText("Scanning projects").assertExists()
        val scan = onNodeWithTag("scan").pixels()
        // The trail's nib on the 14 dp baseline strip below the label.
        val trail = scan.strongest(Color.White, ys = scan.height - 14 until scan.height)
        assertTrue(trail.distanceTo(colors.accentAction) < 0.2f)
        active = false
        mainClock.advanceTimeBy(400)
        onNodeWithText("Scanning projects").assertDoesNotExist()
        // The tag rides on the modifier passed to ScanIndicator. Its absence means the inactive
        // indicator lays out nothing at all, not just a hidden label.
        onNodeWithTag("scan").assertDoesNotExist()
    }
}
