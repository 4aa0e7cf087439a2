/*
 * Checks the dark theme end to end. One AppTheme tree captures the light set only for comparison,
 * and a dark tree renders ruled paper on a page. The test then checks both the page colour and the
 * rule's alpha, which is chosen through isDark.
 */
package com.welveren.uishared.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import com.welveren.uishared.theme.AppColors
import com.welveren.uishared.theme.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class ThemeTest {
    @Test
    fun darkThemeReachesColoursAndIsDarkBranches() = runComposeUiTest {
        lateinit var light: AppColors
        lateinit var dark: AppColors
        setContent {
            AppTheme { light = AppTheme.colors }
            AppTheme(dark = true) {
                dark = AppTheme.colors
                // In a 60 px box with 20 px lines, rules fall at 20 and 40, and y = 10 lies
                // between them.
                Box(Modifier.size(60.dp).testTag("page")) {
                    PaperPage { Box(Modifier.fillMaxSize().ruledPaper(showMargin = false, lineHeight = 20.dp)) }
                }
            }
        }
        val page = onNodeWithTag("page").pixels()
        val ground = page[30, 10]
        // The dark and light page colours differ by more than 1.5 summed over channels, so the
        // sampled ground cannot be the light one.
        assertTrue(ground.distanceTo(dark.surfacePage) < 0.1f && ground.distanceTo(light.surfacePage) > 1.5f)
        // The rule at y = 20 falls across rows 19 and 20; together they add the dark branch's 0.18
        // alpha of ruleBlue, not the light branch's 0.55.
        val ruleBlue = (page[30, 19].blue - ground.blue) + (page[30, 20].blue - ground.blue)
        // The 0.03 tolerance allows for rounding in how the antialiased stroke splits across the
        // two rows.
        assertEquals((dark.ruleBlue.blue - ground.blue) * 0.18f, ruleBlue, 0.03f)
    }
}
