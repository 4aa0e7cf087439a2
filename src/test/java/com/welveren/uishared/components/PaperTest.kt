/*
 * Pixel tests for PaperPage and the ruledPaper modifier. Each ruledPaper box is filled white
 * first, so any non-white pixel belongs to a rule or margin stroke, and marks lists those pixels
 * along one column and one row. The expected lists pin the line spacing, the margin's position and
 * the effect of the two switches.
 */
package com.welveren.uishared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class PaperTest {
    @Test
    fun paperPageDrawsThePageUnderItsContent() = runComposeUiTest {
        lateinit var colors: AppColors
        setContent {
            AppTheme {
                colors = AppTheme.colors
                Box(Modifier.size(200.dp).testTag("page")) {
                    PaperPage { Text("On the page", style = AppTheme.typography.body) }
                }
            }
        }
        onNodeWithText("On the page").assertExists()
        // (150, 150) is far from the text at the top left, so it shows the bare page.
        assertTrue(onNodeWithTag("page").pixels()[150, 150].distanceTo(colors.surfacePage) < 0.1f)
    }

    @Test
    fun ruledPaperDrawsRulesEveryLineAndTheMargin() = runComposeUiTest {
        setContent {
            AppTheme {
                Row {
                    // ruledPaper comes after background, so the rules draw over the white.
                    Box(Modifier.size(100.dp).background(Color.White).ruledPaper().testTag("default"))
                    Box(Modifier.size(100.dp).background(Color.White).ruledPaper(showMargin = false, lineHeight = 10.dp).testTag("ten"))
                    Box(Modifier.size(100.dp).background(Color.White).ruledPaper(showRules = false).testTag("margin"))
                }
            }
        }
        // Marked rows: those a rule touches at x = 70; marked columns: those the margin touches at y = 5.
        fun marks(tag: String): Pair<List<Int>, List<Int>> {
            val p = onNodeWithTag(tag).pixels()
            // The first list holds rows hit at x = 70; the second holds columns hit at y = 5.
            return (0 until 100).filter { p[70, it] != Color.White } to (0 until 100).filter { p[it, 5] != Color.White }
        }
        // The theme's 24 dp line height; the first rule a line down, none at the top edge.
        assertEquals(listOf(23, 24, 47, 48, 71, 72, 95, 96) to listOf(35, 36), marks("default"))
        // Rules every 10 px give nine pairs, from 9–10 through 89–90, with none at the bottom
        // edge; showMargin = false leaves no margin.
        assertEquals((1..9).flatMap { listOf(it * 10 - 1, it * 10) } to emptyList<Int>(), marks("ten"))
        // Turning the rules off leaves the margin unchanged.
        assertEquals(emptyList<Int>() to listOf(35, 36), marks("margin"))
    }
}
