/*
 * Tests SongStrip against a full sample song and variants copied from it. The tests check the
 * texts and callbacks, how many stats and tags fit as the width changes, and the colour rule for
 * effort. They also check formats and placeholders for missing values, and the left-edge stripe
 * and warning border, by sampling pixels at fixed offsets from each card's bounds.
 */
package com.welveren.uishared.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import com.welveren.uishared.theme.AppColors
import com.welveren.uishared.theme.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class SongStripTest {
    /**
     * Five tags, so at most three fit and "+2" or "+3" counts the rest; colorTag 14 feeds the
     * stripe test.
     */
    private val song = SongStripData(
        name = "Night Drive", parentDir = "~/Music/2026", colorTag = 14, warning = null, variantCount = 3,
        tempo = 122.0, timeSigNum = 4, timeSigDen = 4, trackCount = 14, lengthSeconds = 245.0,
        effortScore = 72, sync = SongSyncBadge.Synced, lastModifiedRelative = "2h ago",
        tags = listOf("synthwave", "wip", "vocals", "mix", "draft"),
    )

    @Test
    fun showsTheSongAndReachesItsCallbacks() = runComposeUiTest {
        var opened = 0
        var launched = 0
        setContent {
            // 1000 dp is wide enough for all four stats.
            AppTheme { SongStrip(song, onOpen = { opened++ }, Modifier.width(1000.dp), onLaunch = { launched++ }) }
        }
        // Formats traced from the song: variantCount 3 gives "v3", tempo 122.0 gives "122", 245 s
        // gives "4:05", Synced gives "=", and five tags with three shown give "+2".
        listOf("Night Drive", "v3", "122", "4/4", "14", "4:05", "72", "=", "2h ago", "~/Music/2026", "synthwave", "wip", "vocals", "+2")
            .forEach { onNodeWithText(it).assertExists() }
        // Clicking the name opens without launching; only the Launch text reaches onLaunch.
        onNodeWithText("Night Drive").performClick()
        assertEquals(1 to 0, opened to launched)
        onNodeWithText("Launch").performClick()
        assertEquals(1 to 1, opened to launched)
    }

    @Test
    fun statsAndTagsFollowTheCardWidth() = runComposeUiTest {
        // The inner width, changed while the test runs; the card is composed 24 dp wider than this
        // value.
        var inner by mutableStateOf(519.dp)
        // 12 dp of padding on each side of the card.
        setContent { AppTheme { SongStrip(song, onOpen = {}, Modifier.width(inner + 24.dp)) } }
        val stats = listOf("bpm", "tracks", "meter", "length")
        // Each 120 dp of inner width from 520 admits one more stat, in the order bpm, tracks,
        // meter, length. So 519 shows none, 520 shows one, and 880 shows all four.
        listOf(519.dp to 0, 520.dp to 1, 639.dp to 1, 640.dp to 2, 759.dp to 2, 760.dp to 3, 879.dp to 3, 880.dp to 4).forEach { (width, shown) ->
            inner = width
            // Lets the width change recompose before the assertions run.
            waitForIdle()
            stats.forEachIndexed { i, stat ->
                if (i < shown) onNodeWithText(stat).assertExists() else onNodeWithText(stat).assertDoesNotExist()
            }
            // Effort shows at every width.
            onNodeWithText("effort").assertExists()
            // Below 760 dp two tags show and "+3" counts the rest; from 760 dp three tags show and
            // "+2" counts the rest.
            onNodeWithText(if (width >= 760.dp) "+2" else "+3").assertExists()
        }
    }

    @Test
    fun effortIsAccentFromSixtyAndFaintWhenMissingOrZero() = runComposeUiTest {
        lateinit var colors: AppColors
        // 60 and 59 fall on either side of the accent threshold; 0 and null both count as no
        // effort.
        val efforts = listOf(60, 59, 0, null)
        setContent {
            AppTheme {
                colors = AppTheme.colors
                Column {
                    // The names differ from the effort values, so "60", "59", "0" and "—" each
                    // match only an effort text.
                    efforts.forEach { SongStrip(song.copy(name = "Song $it", effortScore = it), onOpen = {}, Modifier.width(400.dp)) }
                }
            }
        }
        val root = onRoot().pixels()
        val inks = listOf("60", "59", "0", "—").map { value ->
            val box = onNodeWithText(value, useUnmergedTree = true).getBoundsInRoot()
            // Within the value's own text bounds, the pixel that contrasts most with the card fill
            // is its ink.
            val ink = root.strongest(colors.surfaceCard, box.left.value.toInt() until box.right.value.toInt(), box.top.value.toInt() until box.bottom.value.toInt())
            // Snaps the sampled ink to the closest of the three candidates, so antialiasing does
            // not affect the result.
            listOf(colors.accentAction, colors.inkSecondary, colors.inkFaint).minBy { it.distanceTo(ink) }
        }
        // 60 maps to accentAction and 59 to inkSecondary; 0 and a missing score both map to
        // inkFaint.
        assertEquals(listOf(colors.accentAction, colors.inkSecondary, colors.inkFaint, colors.inkFaint), inks)
    }

    @Test
    fun missingValuesFormatsAndOptionalParts() = runComposeUiTest {
        // Each change exercises one rule. A tempo of 127.9 shows as "127" and 125.9 s as "2:05",
        // both truncated. A null denominator blanks the meter, and a warning adds "!".
        val sketch = song.copy(
            name = "Sketch", warning = "Missing samples", variantCount = 1, tempo = 127.9, timeSigDen = null,
            lengthSeconds = 125.9, sync = null, lastModifiedRelative = null, tags = listOf("a", "b"),
        )
        setContent { AppTheme { SongStrip(sketch, onOpen = {}, Modifier.width(1000.dp)) } }
        listOf("127", "2:05", "!", "a", "b").forEach { onNodeWithText(it).assertExists() }
        // Meter with no denominator and the missing date.
        onAllNodesWithText("—", useUnmergedTree = true).assertCountEquals(2)
        // variantCount 1 shows no variant count, a null sync shows no badge, two tags show no
        // "+0", and with no onLaunch there is no Launch button.
        listOf("v1", "=", "+0", "Launch").forEach { onNodeWithText(it).assertDoesNotExist() }
    }

    @Test
    fun stripeFromThePaletteAndDangerBorderOnWarning() = runComposeUiTest {
        lateinit var colors: AppColors
        setContent {
            AppTheme {
                colors = AppTheme.colors
                Column {
                    SongStrip(song, onOpen = {}, Modifier.width(400.dp))
                    SongStrip(song.copy(name = "Plain", colorTag = null, warning = "Missing samples", variantCount = 1), onOpen = {}, Modifier.width(400.dp))
                }
            }
        }
        val root = onRoot().pixels()
        fun edgeAndStripe(name: String): Pair<Color, Color> {
            val card = onNodeWithText(name).getBoundsInRoot()
            // The sample row is 22 px below the top of the card's bounds.
            val y = card.top.value.toInt() + 8 + 14
            // The card's left bound gives the border colour; 15 px further in gives the stripe.
            return root[card.left.value.toInt(), y] to root[card.left.value.toInt() + 15, y]
        }
        val (edge, stripe) = edgeAndStripe("Night Drive")
        // The stripe must match palette entry 14 exactly.
        assertEquals(colors.ruleLine to Color(0xFFFF3636), edge to stripe)
        val (warnEdge, plainStripe) = edgeAndStripe("Plain")
        // A warning draws the border in accentDanger at 40 percent over the card fill, in place of
        // ruleLine.
        assertTrue(warnEdge.distanceTo(colors.accentDanger.copy(alpha = 0.4f).compositeOver(colors.surfaceCard)) < 0.05f)
        // With no colour tag, the stripe falls back to ruleLineStrong.
        assertEquals(colors.ruleLineStrong, plainStripe)
    }
}
